/*
 * Binds the preview pieces: an image, a gradient view and a text view. inflate places
 * preview_image_layout into the supplied parent and binds against that parent, which becomes the
 * root. bind looks up the three IDs in order and throws for the first one it cannot find, so a
 * returned binding holds all three views.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class PreviewImageLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final View imagePreviewGradient;

  @NonNull
  public final TextView textPreview;

  private PreviewImageLayoutBinding(@NonNull View rootView, @NonNull ImageView imagePreview,
      @NonNull View imagePreviewGradient, @NonNull TextView textPreview) {
    this.rootView = rootView;
    this.imagePreview = imagePreview;
    this.imagePreviewGradient = imagePreviewGradient;
    this.textPreview = textPreview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The views go straight into parent, so parent must exist before inflation, and it is what
    // getRoot later returns.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.preview_image_layout, parent);
    return PreviewImageLayoutBinding.bind(parent);
  }

  @NonNull
  public static PreviewImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With image_preview present but image_preview_gradient missing, id holds the gradient's ID
    // when the block breaks, and text_preview is never looked up.
    missingId: {
      id = R.id.image_preview;
      ImageView imagePreview = rootView.findViewById(id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.image_preview_gradient;
      View imagePreviewGradient = rootView.findViewById(id);
      if (imagePreviewGradient == null) {
        break missingId;
      }

      id = R.id.text_preview;
      TextView textPreview = rootView.findViewById(id);
      if (textPreview == null) {
        break missingId;
      }

      return new PreviewImageLayoutBinding(rootView, imagePreview, imagePreviewGradient,
          textPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
