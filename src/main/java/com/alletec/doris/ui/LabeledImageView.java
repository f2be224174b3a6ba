package com.alletec.doris.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewParent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * An icon button that shows a text label below itself while it holds focus. An ImageView can hold
 * no child, so the label is a TextView added to the container given in
 * {@link #setLabel(ViewGroup, String)}, which must hold this view. Focus changes are handled in
 * {@link #onFocusChanged}, since the control view sets its own focus listeners.
 */
public class LabeledImageView extends ImageView {

    private static final float DISABLED_ALPHA = 0.4f;

    @Nullable
    private ViewGroup labelContainer;
    @Nullable
    private TextView labelView;

    public LabeledImageView(Context context) {
        super(context);
    }

    public LabeledImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LabeledImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the text shown below the icon while it is focused. Without a container no label is
     * shown.
     */
    public void setLabel(@Nullable ViewGroup container, String label) {
        // When the label moves to another container, it is taken out of the old one and a new
        // label is made. With the same container, the label is reused.
        if (container != labelContainer && labelView != null && labelContainer != null) {
            labelContainer.removeView(labelView);
            labelView = null;
        }
        labelContainer = container;
        if (container == null) {
            return;
        }
        if (labelView == null) {
            labelView = new TextView(getContext());
            labelView.setGravity(Gravity.CENTER);
            labelView.setTextColor(getResources().getColor(R.color.doris_tv_label_text_color));
            // Hidden until the icon takes focus.
            labelView.setVisibility(GONE);
            container.addView(labelView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        labelView.setText(label);
        updateLabel();
    }

    /**
     * Enables or disables the button: a disabled button is dimmed and can't take focus.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        // Not focusable while disabled, so D-pad navigation skips it.
        setFocusable(enable);
        setAlpha(enable ? 1f : DISABLED_ALPHA);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateLabel();
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the icon hides its label too.
        super.setVisibility(visibility);
        updateLabel();
    }

    private void updateLabel() {
        if (labelView == null || labelContainer == null) {
            return;
        }
        if (!isFocused() || getVisibility() != VISIBLE) {
            labelView.setVisibility(GONE);
            return;
        }
        labelView.setVisibility(VISIBLE);
        // The label is centred below the icon once it has been measured.
        labelView.post(this::placeLabel);
    }

    private void placeLabel() {
        // By the time the posted call runs, this view may have left the container.
        // offsetDescendantRectToMyCoords needs a descendant.
        if (labelView == null || labelContainer == null || !isInside(labelContainer)) {
            return;
        }
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        labelContainer.offsetDescendantRectToMyCoords(this, bounds);
        // For example, an icon centred at 200 with an 80-wide label gives x = 160.
        labelView.setX(bounds.centerX() - labelView.getWidth() / 2f);
        labelView.setY(bounds.bottom);
    }

    private boolean isInside(ViewGroup container) {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent == container) {
                return true;
            }
        }
        return false;
    }
}
