/*
 * Wraps the inflated bt_alert_nps layout and exposes each of its views as a final field. The root
 * is a LinearLayout holding a message label, ten rating images, not-likely and very-likely
 * buttons, and OK and cancel buttons. Both inflate overloads end in bind. bind also accepts a tree
 * that is already inflated, looks up all fifteen child views by id, and builds the object only
 * when every one is found. The references never change after construction, so the binding stays
 * valid for as long as its view tree does.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

/**
 * Holds view references only: it adds no listeners and keeps no state, so all dialog behaviour
 * lives in code that reads these fields.
 */
public final class BtAlertNpsBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, so the ViewBinding contract hands back the concrete
   * LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNotlikely;

  /**
   * The ten rating images are separate fields, not an array, so code that treats them as a scale
   * must map btnRating1 through btnRating10 itself.
   */
  @NonNull
  public final ImageView btnRating1;

  @NonNull
  public final ImageView btnRating10;

  @NonNull
  public final ImageView btnRating2;

  @NonNull
  public final ImageView btnRating3;

  @NonNull
  public final ImageView btnRating4;

  @NonNull
  public final ImageView btnRating5;

  @NonNull
  public final ImageView btnRating6;

  @NonNull
  public final ImageView btnRating7;

  @NonNull
  public final ImageView btnRating8;

  @NonNull
  public final ImageView btnRating9;

  @NonNull
  public final Button btnVerylikely;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView lblMessage;

  @NonNull
  public final Button okButton;

  /**
   * Private, so instances come only from bind, which checks every argument for null before calling
   * this.
   */
  private BtAlertNpsBinding(@NonNull LinearLayout rootView, @NonNull Button btnNotlikely,
      @NonNull ImageView btnRating1, @NonNull ImageView btnRating10, @NonNull ImageView btnRating2,
      @NonNull ImageView btnRating3, @NonNull ImageView btnRating4, @NonNull ImageView btnRating5,
      @NonNull ImageView btnRating6, @NonNull ImageView btnRating7, @NonNull ImageView btnRating8,
      @NonNull ImageView btnRating9, @NonNull Button btnVerylikely, @NonNull Button cancelButton,
      @NonNull TextView lblMessage, @NonNull Button okButton) {
    this.rootView = rootView;
    this.btnNotlikely = btnNotlikely;
    this.btnRating1 = btnRating1;
    this.btnRating10 = btnRating10;
    this.btnRating2 = btnRating2;
    this.btnRating3 = btnRating3;
    this.btnRating4 = btnRating4;
    this.btnRating5 = btnRating5;
    this.btnRating6 = btnRating6;
    this.btnRating7 = btnRating7;
    this.btnRating8 = btnRating8;
    this.btnRating9 = btnRating9;
    this.btnVerylikely = btnVerylikely;
    this.cancelButton = cancelButton;
    this.lblMessage = lblMessage;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAlertNpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAlertNpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout parameters suited
    // to that parent, while the branch below decides whether the view is added.
    View root = inflater.inflate(R.layout.bt_alert_nps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing through bind means freshly inflated trees and trees supplied by callers are checked
    // the same way.
    return bind(root);
  }

  /**
   * Lookups run in lexical id order, so btnRating10 is checked before btnRating2, and if both were
   * missing the exception would name btnRating10. Each id is stored in id before its lookup, which
   * is what lets the code after the block report the right name.
   */
  @NonNull
  public static BtAlertNpsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnNotlikely;
      Button btnNotlikely = rootView.findViewById(id);
      if (btnNotlikely == null) {
        break missingId;
      }

      id = R.id.btnRating1;
      ImageView btnRating1 = rootView.findViewById(id);
      if (btnRating1 == null) {
        break missingId;
      }

      id = R.id.btnRating10;
      ImageView btnRating10 = rootView.findViewById(id);
      if (btnRating10 == null) {
        break missingId;
      }

      id = R.id.btnRating2;
      ImageView btnRating2 = rootView.findViewById(id);
      if (btnRating2 == null) {
        break missingId;
      }

      id = R.id.btnRating3;
      ImageView btnRating3 = rootView.findViewById(id);
      if (btnRating3 == null) {
        break missingId;
      }

      id = R.id.btnRating4;
      ImageView btnRating4 = rootView.findViewById(id);
      if (btnRating4 == null) {
        break missingId;
      }

      id = R.id.btnRating5;
      ImageView btnRating5 = rootView.findViewById(id);
      if (btnRating5 == null) {
        break missingId;
      }

      id = R.id.btnRating6;
      ImageView btnRating6 = rootView.findViewById(id);
      if (btnRating6 == null) {
        break missingId;
      }

      id = R.id.btnRating7;
      ImageView btnRating7 = rootView.findViewById(id);
      if (btnRating7 == null) {
        break missingId;
      }

      id = R.id.btnRating8;
      ImageView btnRating8 = rootView.findViewById(id);
      if (btnRating8 == null) {
        break missingId;
      }

      id = R.id.btnRating9;
      ImageView btnRating9 = rootView.findViewById(id);
      if (btnRating9 == null) {
        break missingId;
      }

      id = R.id.btnVerylikely;
      Button btnVerylikely = rootView.findViewById(id);
      if (btnVerylikely == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.lblMessage;
      TextView lblMessage = rootView.findViewById(id);
      if (lblMessage == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup has passed, so a root of
      // another type clears all the null checks and then fails with a ClassCastException.
      return new BtAlertNpsBinding((LinearLayout) rootView, btnNotlikely, btnRating1, btnRating10,
          btnRating2, btnRating3, btnRating4, btnRating5, btnRating6, btnRating7, btnRating8,
          btnRating9, btnVerylikely, cancelButton, lblMessage, okButton);
    }
    // Reached only through a break, with id holding the first view findViewById could not find;
    // getResourceName turns that integer into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
