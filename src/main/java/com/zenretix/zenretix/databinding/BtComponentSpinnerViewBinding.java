/*
 * Binds a loading view made of a CircularProgressBar from a third-party progress-bar library and a
 * text label, both under a LinearLayout root. inflate builds the view from its layout and
 * delegates to bind. bind finds both children by ID or throws a NullPointerException naming the
 * missing one.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class BtComponentSpinnerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressBar loadingSpinner;

  @NonNull
  public final TextView loadingTextView;

  private BtComponentSpinnerViewBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressBar loadingSpinner, @NonNull TextView loadingTextView) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.loadingTextView = loadingTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentSpinnerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentSpinnerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attachment happens only through addView when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.bt_component_spinner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentSpinnerViewBinding bind(@NonNull View rootView) {
    int id;
    // The spinner is checked before the label, so if both are absent the message names
    // loadingSpinner.
    missingId: {
      id = R.id.loadingSpinner;
      CircularProgressBar loadingSpinner = (CircularProgressBar) rootView.findViewById(id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.loadingTextView;
      TextView loadingTextView = (TextView) rootView.findViewById(id);
      if (loadingTextView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new BtComponentSpinnerViewBinding((LinearLayout) rootView, loadingSpinner,
          loadingTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
