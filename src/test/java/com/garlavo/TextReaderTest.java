/*
 * Checks the lookup order of ReadText. A file of that name in the app's files directory comes
 * first. After it is deleted, the bundled asset of the same name is read, and names found in
 * neither place give an empty string. Each answer comes back as a one-element list.
 */
package com.garlavo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TextReaderTest {
    private static final String ASSET = "readtext_sample.txt";

    @Test
    public void readsTheFilesDirThenTheAssetsElseEmpty() throws Exception {
        JsSide js = new JsSide();
        try (FileOutputStream out = js.context.openFileOutput(ASSET, 0)) {
            // The é checks that the saved file is read back as UTF-8.
            out.write("Saved by the app \u00e9".getBytes("UTF-8"));
        }
        assertEquals(Collections.singletonList("Saved by the app \u00e9"), js.call("TextReader", "ReadText", ASSET));
        new File(js.context.getFilesDir(), ASSET).delete();
        assertEquals(Collections.singletonList("Text bundled with the app."), js.call("TextReader", "ReadText", ASSET));
        assertEquals(Collections.singletonList(""), js.call("TextReader", "ReadText", "missing.txt"));
        assertEquals(Collections.singletonList(""), js.call("TextReader", "ReadText", "guides/none.json"));
    }
}
