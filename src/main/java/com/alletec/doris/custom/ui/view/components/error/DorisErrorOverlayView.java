/*
 * Inflates the error overlay layout and looks up its message, code and retry views, then fills
 * them whenever showError is called. The message and code come from the caller, and the retry
 * label comes from the view model's translations.
 */
package com.alletec.doris.custom.ui.view.components.error;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;

/**
 * The error overlay view component. Contains the error text and the retry button.
 * <br>
 * The error text shows the reason for the playback error.
 *
 * @see DorisErrorOverlayComponent
 */
public class DorisErrorOverlayView extends BaseView {
    /**
     * These fields are public so the component can attach the retry click listener. They stay null
     * until init has run.
     */
    public TextView messageTextView;
    public TextView errorCodeTextView;
    public TextView retryTextView;
    public View retryButton;

    public DorisErrorOverlayView(
            @NonNull ViewGroup parent,
            @NonNull MainViewModel viewModel
    ) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_error_overlay, this);

        messageTextView = findViewById(R.id.text_error_message);
        errorCodeTextView = findViewById(R.id.text_error_code);
        retryTextView = findViewById(R.id.text_retry);
        retryButton = findViewById(R.id.button_retry);
    }

    /**
     * The retry label is set again on every call, so it always shows the translation current when
     * the error is displayed.
     */
    public void showError(String message, String errorCode) {
        messageTextView.setText(message);
        errorCodeTextView.setText(errorCode);
        retryTextView.setText(viewModel.uiViewModel.translation.string(
                UiViewModel.UiTranslationViewModel.StringId.player_error_retry)
        );
    }
}
