/*
 * A non-focusable popup that wraps a given view and shows a title and a description in it. Each
 * show closes any earlier showing, sets the width from a dimension resource, and places the window
 * centred across the anchor's width at a fixed top offset.
 */
package com.alletec.doris.ui.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alletec.doris.ui.R;

public class InfoPopupWindow extends PopupWindow {

    private static final int MARGIN_TOP = 60;

    private final View infoView;
    private final int windowWidth;
    private final TextView infoTitleTextView;
    private final TextView infoDescriptionTextView;

    public InfoPopupWindow(View view) {
        // false makes the window non-focusable, so key events stay with the window underneath.
        super(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        infoView = view;
        windowWidth = (int) view.getResources().getDimension(R.dimen.doris_info_window_width);
        infoTitleTextView = view.findViewById(R.id.infoTitleTextView);
        infoDescriptionTextView = view.findViewById(R.id.infoDescriptionTextView);
    }

    public void show(View anchorView) {
        // showAtLocation does nothing while the popup is already showing, so it is closed first to
        // apply the new width and position.
        dismiss();
        setWidth(windowWidth);
        // x is half the anchor width minus half the window width; an anchor 1920 wide and a window
        // 800 wide give x = 560.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorView.getWidth() / 2 - windowWidth / 2, MARGIN_TOP);
    }

    public void setTitle(String title) {
        if (infoTitleTextView != null) {
            infoTitleTextView.setText(title);
        }
    }

    public void setDescription(String description) {
        if (infoDescriptionTextView != null) {
            infoDescriptionTextView.setText(description);
        }
    }
}
