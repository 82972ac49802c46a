/*
 * Gives typed access to the views of the promo code screen. Either inflate builds the view tree
 * from the layout resource and passes it to bind, or a caller hands an existing tree straight to
 * bind. bind looks up four required child views by id in a fixed order and casts the root to
 * BTConstraintLayout. It then returns one holder whose final fields point straight at those views,
 * and the first id not found stops it with a NullPointerException.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAccountPromoCodesActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTButton applyButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTUnderlinedTextEntryControl hiddenTextEntry;

  @NonNull
  public final BTUnderlinedTextEntryControl promoCodeTextEntry;

  @NonNull
  public final BTConstraintLayout rootLayout;

  /**
   * Private, so every instance comes from bind, which has already checked that each view is
   * present.
   */
  private BtAccountPromoCodesActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTButton applyButton, @NonNull BTNavigationHeader headerView,
      @NonNull BTUnderlinedTextEntryControl hiddenTextEntry,
      @NonNull BTUnderlinedTextEntryControl promoCodeTextEntry,
      @NonNull BTConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.headerView = headerView;
    this.hiddenTextEntry = hiddenTextEntry;
    this.promoCodeTextEntry = promoCodeTextEntry;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root element's layout attributes are not turned into layout parameters,
   * and nothing is attached.
   */
  @NonNull
  public static BtAccountPromoCodesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountPromoCodesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters from the parent without
    // attaching the view; only the addView below attaches it, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bt_account_promo_codes_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountPromoCodesActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.applyButton;
      BTButton applyButton = rootView.findViewById(id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.hiddenTextEntry;
      BTUnderlinedTextEntryControl hiddenTextEntry = rootView.findViewById(id);
      if (hiddenTextEntry == null) {
        break missingId;
      }

      id = R.id.promoCodeTextEntry;
      BTUnderlinedTextEntryControl promoCodeTextEntry = rootView.findViewById(id);
      if (promoCodeTextEntry == null) {
        break missingId;
      }

      // rootLayout and rootView are the same object, so this cast throws ClassCastException if the
      // root is not a BTConstraintLayout, but only after all four lookups have passed.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      return new BtAccountPromoCodesActivityBinding((BTConstraintLayout) rootView, applyButton,
          headerView, hiddenTextEntry, promoCodeTextEntry, rootLayout);
    }
    // The full resource name goes into the message, e.g. "com.zenretix.zenretix:id/applyButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
