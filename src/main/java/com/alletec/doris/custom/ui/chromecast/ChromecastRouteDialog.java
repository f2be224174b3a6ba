/*
 * Media route chooser dialog that reuses the library's dialog and adds immersive setup when the
 * host activity is in full screen, so opening it keeps the screen mode unchanged.
 */
package com.alletec.doris.custom.ui.chromecast;

import android.app.Dialog;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import com.alletec.doris.custom.utils.ScreenUtils;

public class ChromecastRouteDialog extends MediaRouteChooserDialogFragment
{
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The check runs against the host activity at creation time, so a dialog created while not
        // full screen gets no immersive setup.
        if (ScreenUtils.isActivityInFullScreen(getActivity())) {
            ScreenUtils.setupImmersiveDialog(dialog, getContext());
        }
        return dialog;
    }

    @Override
    public void dismissAllowingStateLoss() {

        // A dismissal requested while the fragment is not resumed is dropped without effect, so
        // the dialog stays shown.
        if (isResumed()) {
            super.dismissAllowingStateLoss();
        }
    }
}
