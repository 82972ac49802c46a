/*
 * Wraps the CVV checkout layout's root and its close button in typed final fields, so callers skip
 * repeated view lookups. The inflate overloads build the view tree and pass it to bind, which
 * checks for the close button and throws if it is absent.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;

public final class BtCheckoutCreditCardCvvBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Same object as rootView, exposed as a public field; getRoot returns the identical reference.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  private BtCheckoutCreditCardCvvBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull BTConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtCheckoutCreditCardCvvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtCheckoutCreditCardCvvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than the parent; parent only supplies
    // layout params. The addView below does the attaching, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bt_checkout_credit_card_cvv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtCheckoutCreditCardCvvBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID in id.
    int id;
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // The root itself serves as rootLayout; a root of any other type throws ClassCastException
      // here instead of the missing-view error.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      return new BtCheckoutCreditCardCvvBinding((BTConstraintLayout) rootView, closeButton,
          rootLayout);
    }
    // getResourceName turns the integer id into its full resource name, so a layout lacking
    // closeButton yields a message ending in "id/closeButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
