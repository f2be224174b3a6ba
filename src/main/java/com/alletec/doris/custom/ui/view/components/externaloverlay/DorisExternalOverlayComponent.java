/*
 * Hosts an optional overlay inside a container view and runs its show and hide animations. The
 * overlay's visibility is the state that guards each call. Showing waits for the overlay's show
 * callback plus a 50 ms post before marking it VISIBLE and calling the base show. Hiding reports
 * onClose(false) first, then calls the base hide once the overlay's hide finishes. With a null
 * overlay, show, hide and hideImmediately do nothing.
 */
package com.alletec.doris.custom.ui.view.components.externaloverlay;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alletec.doris.custom.ui.pip.PictureInPictureController;
import com.alletec.doris.custom.ui.view.components.externaloverlay.base.ExternalOverlayComponent;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;

/**
 * The external overlay component. Hosts an overlay and controls its closing and dismissing.
 *
 * @see DorisExternalOverlayView
 */
public class DorisExternalOverlayComponent
        extends ExternalOverlayComponent<DorisExternalOverlayView> {

    /**
     * May be null, and every method checks for null before using it.
     */
    private final @Nullable BaseOverlay overlay;

    public DorisExternalOverlayComponent(@NonNull DorisExternalOverlayView view, @Nullable BaseOverlay overlay) {
        super(view);
        this.overlay = overlay;

        // A tap on the container around the overlay counts as a user close. The container starts
        // GONE, since hide() returns early while the overlay is GONE.
        view.setOnClickListener(v -> output.onClose(true));
        view.setVisibility(View.GONE);

        if (overlay != null) {
            overlay.setOnCloseListener(() -> output.onClose(true));

            view.addView(overlay);
        }
    }

    @Override
    public void show() {
        // An overlay that is already VISIBLE is not shown a second time.
        if (overlay == null || overlay.getVisibility() == View.VISIBLE) {
            return;
        }

        // The overlay is marked VISIBLE only after its own show callback and a further 50 ms post
        // on the container.
        overlay.show(() -> view.postDelayed(() -> {
            overlay.setVisibility(View.VISIBLE);

            DorisExternalOverlayComponent.super.show();
        }, 50));
    }

    @Override
    public void hide() {
        boolean isPictureInPictureMode = PictureInPictureController.getInstance().isInPictureInPictureMode();
        if (overlay == null || overlay.getVisibility() == View.GONE) {
            return;
        }

        // false marks a close that did not come from the user. It is reported before the hide
        // animation starts.
        output.onClose(false);

        // In picture-in-picture mode the animated hide is skipped and the immediate path is used.
        if (isPictureInPictureMode) {
            overlay.hideImmediately(() -> {
                overlay.setVisibility(View.GONE);
                DorisExternalOverlayComponent.super.hide();
            });
        } else {
            overlay.hide(() -> {
                overlay.setVisibility(View.GONE);
                DorisExternalOverlayComponent.super.hide();
            });
        }
    }

    @Override
    public void hideImmediately() {
        if (overlay == null || overlay.getVisibility() == View.GONE) {
            return;
        }

        output.onClose(false);

        overlay.hideImmediately(() -> {
            overlay.setVisibility(View.GONE);
            DorisExternalOverlayComponent.super.hide();
        });
    }

    @Override
    public void onRotation(boolean landscape) {
        // Overlays that opt out of rotation dismissal stay shown. With no overlay, the call falls
        // through, but hideImmediately returns at once.
        if (overlay != null && !overlay.shouldDismissOnRotation()) {
            return;
        }

        // Only a switch to portrait dismisses the overlay. Landscape leaves it as it is.
        if (!landscape) {
            hideImmediately();
        }
    }
}
