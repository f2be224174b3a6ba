/*
 * Binding for the error overlay layout, which is merged into a given parent. bind finds a retry
 * button and three text views by ID beneath that parent, in a fixed order, and throws naming the
 * first one that is absent.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentErrorOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonRetry;

  @NonNull
  public final TextView textErrorCode;

  @NonNull
  public final TextView textErrorMessage;

  @NonNull
  public final TextView textRetry;

  private ComponentErrorOverlayBinding(@NonNull View rootView, @NonNull ImageButton buttonRetry,
      @NonNull TextView textErrorCode, @NonNull TextView textErrorMessage,
      @NonNull TextView textRetry) {
    this.rootView = rootView;
    this.buttonRetry = buttonRetry;
    this.textErrorCode = textErrorCode;
    this.textErrorMessage = textErrorMessage;
    this.textRetry = textRetry;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentErrorOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, so parent becomes the root and the lookups
    // search its whole subtree, including views it already held.
    inflater.inflate(R.layout.component_error_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentErrorOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Order is button_retry, text_error_code, text_error_message, text_retry; id is set before
    // each lookup, so if only text_retry is absent the exception names text_retry.
    missingId: {
      id = R.id.button_retry;
      ImageButton buttonRetry = rootView.findViewById(id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.text_error_code;
      TextView textErrorCode = rootView.findViewById(id);
      if (textErrorCode == null) {
        break missingId;
      }

      id = R.id.text_error_message;
      TextView textErrorMessage = rootView.findViewById(id);
      if (textErrorMessage == null) {
        break missingId;
      }

      id = R.id.text_retry;
      TextView textRetry = rootView.findViewById(id);
      if (textRetry == null) {
        break missingId;
      }

      // All four views are confirmed non-null here, which is what the NonNull field annotations
      // rely on.
      return new ComponentErrorOverlayBinding(rootView, buttonRetry, textErrorCode,
          textErrorMessage, textRetry);
    }
    // Reached only through a break, so id is the first ID whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
