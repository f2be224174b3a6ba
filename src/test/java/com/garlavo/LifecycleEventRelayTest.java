/*
 * Checks that LifecycleEventRelay sends the activity's resume, pause and destroy to JavaScript
 * with no view tag (-1) and no data, and that its constants map each event name to itself.
 */
package com.garlavo;

import static org.junit.Assert.assertEquals;

import com.garlavo.Lifecycle.LifecycleEventRelay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LifecycleEventRelayTest {
    @Test
    public void resumePauseAndDestroyReachJavaScript() {
        JsSide js = new JsSide();
        js.controller.pause().stop().destroy();
        // onResume is recorded during JsSide's constructor, which resumes the activity after the
        // listener is added.
        assertEquals(Arrays.asList("onResume -1 null", "onPause -1 null", "onDestroy -1 null"), js.events);
        // The TreeMap sorts the keys so the comparison does not depend on the map's order.
        assertEquals("{onDestroy=onDestroy, onPause=onPause, onResume=onResume}",
                new java.util.TreeMap<>(js.context.getNativeModule(LifecycleEventRelay.class).getConstants()).toString());
    }
}
