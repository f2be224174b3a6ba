/*
 * Binds the resume-and-restart overlay under a RelativeLayout root. Every view is required: two
 * image buttons with their labels, a progress bar, two gradient views and a guideline. The
 * one-argument inflate builds a detached tree, and the three-argument form can attach it to a
 * parent. Both end in bind, which looks up each ID in order and either returns the finished
 * binding or throws for the first one absent.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentResumeControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonRestart;

  @NonNull
  public final ImageButton buttonResume;

  @NonNull
  public final ProgressBar buttonResumeProgress;

  @NonNull
  public final View gradientBottom;

  @NonNull
  public final View gradientTop;

  @NonNull
  public final View guideline;

  @NonNull
  public final TextView textRestart;

  @NonNull
  public final TextView textResume;

  private ComponentResumeControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonRestart, @NonNull ImageButton buttonResume,
      @NonNull ProgressBar buttonResumeProgress, @NonNull View gradientBottom,
      @NonNull View gradientTop, @NonNull View guideline, @NonNull TextView textRestart,
      @NonNull TextView textResume) {
    this.rootView = rootView;
    this.buttonRestart = buttonRestart;
    this.buttonResume = buttonResume;
    this.buttonResumeProgress = buttonResumeProgress;
    this.gradientBottom = gradientBottom;
    this.gradientTop = gradientTop;
    this.guideline = guideline;
    this.textRestart = textRestart;
    this.textResume = textResume;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached until the caller adds it.
   */
  @NonNull
  public static ComponentResumeControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentResumeControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters from
    // parent while leaving attachment to the next step. The binding's root is therefore the
    // inflated view and never parent.
    View root = inflater.inflate(R.layout.component_resume_controls, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentResumeControlsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id set to that view's ID.
    // When several views are missing, only the earliest in this sequence is reported.
    missingId: {
      id = R.id.button_restart;
      ImageButton buttonRestart = rootView.findViewById(id);
      if (buttonRestart == null) {
        break missingId;
      }

      id = R.id.button_resume;
      ImageButton buttonResume = rootView.findViewById(id);
      if (buttonResume == null) {
        break missingId;
      }

      id = R.id.button_resume_progress;
      ProgressBar buttonResumeProgress = rootView.findViewById(id);
      if (buttonResumeProgress == null) {
        break missingId;
      }

      id = R.id.gradient_bottom;
      View gradientBottom = rootView.findViewById(id);
      if (gradientBottom == null) {
        break missingId;
      }

      id = R.id.gradient_top;
      View gradientTop = rootView.findViewById(id);
      if (gradientTop == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.text_restart;
      TextView textRestart = rootView.findViewById(id);
      if (textRestart == null) {
        break missingId;
      }

      id = R.id.text_resume;
      TextView textResume = rootView.findViewById(id);
      if (textResume == null) {
        break missingId;
      }

      // The root is cast here rather than checked, so a root that is not a RelativeLayout fails
      // with ClassCastException only after every child lookup has succeeded.
      return new ComponentResumeControlsBinding((RelativeLayout) rootView, buttonRestart,
          buttonResume, buttonResumeProgress, gradientBottom, gradientTop, guideline, textRestart,
          textResume);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
