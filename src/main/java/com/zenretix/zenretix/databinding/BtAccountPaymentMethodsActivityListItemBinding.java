/*
 * Binds one row of the payment-methods list and holds ten child views found by id. These include
 * the addBankAccountView and bankDetailsView containers, several text and image views, and a
 * RelativeLayout named rightView. Unlike the other bindings in this package, no public field
 * aliases the root, so the row's ConstraintLayout is reachable only through getRoot. inflate
 * creates the row from its layout resource, and bind fills every field or throws a
 * NullPointerException for the first absent id.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAccountPaymentMethodsActivityListItemBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; bind casts the inflated root to ConstraintLayout when
   * constructing, which throws ClassCastException if the layout root has another type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout addBankAccountView;

  @NonNull
  public final ImageView addImageView;

  @NonNull
  public final TextView addTextView;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final ConstraintLayout bankDetailsView;

  @NonNull
  public final TextView bankNameTextView;

  @NonNull
  public final ImageView deleteImageView;

  @NonNull
  public final ImageView leftImageView;

  /**
   * The only RelativeLayout in this binding. The lookup's cast follows this field type, so a
   * different widget class under this id throws ClassCastException during bind.
   */
  @NonNull
  public final RelativeLayout rightView;

  @NonNull
  public final TextView verifyTextView;

  private BtAccountPaymentMethodsActivityListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addBankAccountView, @NonNull ImageView addImageView,
      @NonNull TextView addTextView, @NonNull ImageView arrowImageView,
      @NonNull ConstraintLayout bankDetailsView, @NonNull TextView bankNameTextView,
      @NonNull ImageView deleteImageView, @NonNull ImageView leftImageView,
      @NonNull RelativeLayout rightView, @NonNull TextView verifyTextView) {
    this.rootView = rootView;
    this.addBankAccountView = addBankAccountView;
    this.addImageView = addImageView;
    this.addTextView = addTextView;
    this.arrowImageView = arrowImageView;
    this.bankDetailsView = bankDetailsView;
    this.bankNameTextView = bankNameTextView;
    this.deleteImageView = deleteImageView;
    this.leftImageView = leftImageView;
    this.rightView = rightView;
    this.verifyTextView = verifyTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountPaymentMethodsActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountPaymentMethodsActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the row's layout params; the row is added to it below
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_account_payment_methods_activity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountPaymentMethodsActivityListItemBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups run in the order written, and each null result breaks to the throw with id
    // left on the id just searched. For example, a miss on bankDetailsView, the fifth, skips the
    // five lookups after it, and only bankDetailsView is reported.
    missingId: {
      id = R.id.addBankAccountView;
      ConstraintLayout addBankAccountView = rootView.findViewById(id);
      if (addBankAccountView == null) {
        break missingId;
      }

      id = R.id.addImageView;
      ImageView addImageView = rootView.findViewById(id);
      if (addImageView == null) {
        break missingId;
      }

      id = R.id.addTextView;
      TextView addTextView = rootView.findViewById(id);
      if (addTextView == null) {
        break missingId;
      }

      id = R.id.arrowImageView;
      ImageView arrowImageView = rootView.findViewById(id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.bankDetailsView;
      ConstraintLayout bankDetailsView = rootView.findViewById(id);
      if (bankDetailsView == null) {
        break missingId;
      }

      id = R.id.bankNameTextView;
      TextView bankNameTextView = rootView.findViewById(id);
      if (bankNameTextView == null) {
        break missingId;
      }

      id = R.id.deleteImageView;
      ImageView deleteImageView = rootView.findViewById(id);
      if (deleteImageView == null) {
        break missingId;
      }

      id = R.id.leftImageView;
      ImageView leftImageView = rootView.findViewById(id);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.rightView;
      RelativeLayout rightView = rootView.findViewById(id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.verifyTextView;
      TextView verifyTextView = rootView.findViewById(id);
      if (verifyTextView == null) {
        break missingId;
      }

      // The root is cast only here, at construction, since no earlier step needs it as a
      // ConstraintLayout; this cast runs only after all ten children have been found.
      return new BtAccountPaymentMethodsActivityListItemBinding((ConstraintLayout) rootView,
          addBankAccountView, addImageView, addTextView, arrowImageView, bankDetailsView,
          bankNameTextView, deleteImageView, leftImageView, rightView, verifyTextView);
    }
    // The name has the full package:type/entry form. For example, a missing verifyTextView is
    // reported as "com.zenretix.zenretix:id/verifyTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
