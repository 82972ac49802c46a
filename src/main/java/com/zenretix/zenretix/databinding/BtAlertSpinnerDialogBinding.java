/*
 * Wraps the inflated bt_alert_spinner_dialog layout. Its ConstraintLayout root holds a required
 * BTSpinnerView plus optional status views: check and cross images and a RelativeLayout. bind
 * fails only when the spinner is missing. The other lookups may return null, which is why those
 * fields are marked Nullable and callers must check them before use. Both inflate overloads end in
 * bind.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTSpinnerView;

public final class BtAlertSpinnerDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the inflated tree has no view with this id; the same holds for the other three
   * images and for statusView.
   */
  @Nullable
  public final ImageView checkCircleImageView;

  @Nullable
  public final ImageView checkImageView;

  @Nullable
  public final ImageView crossCircleImageView;

  @Nullable
  public final ImageView crossImageView;

  /**
   * The same object as rootView, since bind casts the root and passes it for both.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BTSpinnerView spinnerView;

  @Nullable
  public final RelativeLayout statusView;

  private BtAlertSpinnerDialogBinding(@NonNull ConstraintLayout rootView,
      @Nullable ImageView checkCircleImageView, @Nullable ImageView checkImageView,
      @Nullable ImageView crossCircleImageView, @Nullable ImageView crossImageView,
      @NonNull ConstraintLayout rootLayout, @NonNull BTSpinnerView spinnerView,
      @Nullable RelativeLayout statusView) {
    this.rootView = rootView;
    this.checkCircleImageView = checkCircleImageView;
    this.checkImageView = checkImageView;
    this.crossCircleImageView = crossCircleImageView;
    this.crossImageView = crossImageView;
    this.rootLayout = rootLayout;
    this.spinnerView = spinnerView;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAlertSpinnerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAlertSpinnerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachment is decided by the flag below.
    View root = inflater.inflate(R.layout.bt_alert_spinner_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAlertSpinnerDialogBinding bind(@NonNull View rootView) {
    // Only the spinner view is required; the other views may be absent.
    int id;
    // The optional lookups are never checked, so id is set only for the spinner, the one view
    // whose absence reaches the throw below.
    missingId: {
      ImageView checkCircleImageView = rootView.findViewById(R.id.checkCircleImageView);

      ImageView checkImageView = rootView.findViewById(R.id.checkImageView);

      ImageView crossCircleImageView = rootView.findViewById(R.id.crossCircleImageView);

      ImageView crossImageView = rootView.findViewById(R.id.crossImageView);

      // This cast runs before the spinner lookup, so a root that is not a ConstraintLayout fails
      // with a ClassCastException before the spinner is looked up.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.spinnerView;
      BTSpinnerView spinnerView = rootView.findViewById(id);
      if (spinnerView == null) {
        break missingId;
      }

      RelativeLayout statusView = rootView.findViewById(R.id.statusView);

      return new BtAlertSpinnerDialogBinding((ConstraintLayout) rootView, checkCircleImageView,
          checkImageView, crossCircleImageView, crossImageView, rootLayout, spinnerView,
          statusView);
    }
    // Only a missing spinnerView leads here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
