/*
 * Binds the views of the bt_main_wallet_exchange_activity_item layout: a row with a brand image
 * and name, an exchange button, a not-available label and two linear containers. Inflation goes
 * through bind, which checks six child IDs in order, reuses the root as rootLayout and builds the
 * instance with all views non-null. A missing child raises a NullPointerException naming the first
 * absent ID.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;

public final class BtMainWalletExchangeActivityItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final TextView brandNameTextView;

  @NonNull
  public final LinearLayout childView;

  @NonNull
  public final BTButton exchangeButton;

  @NonNull
  public final LinearLayout groupView;

  @NonNull
  public final TextView notAvailableTextView;

  /**
   * Alias of the root view, the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private BtMainWalletExchangeActivityItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brandImageView, @NonNull TextView brandNameTextView,
      @NonNull LinearLayout childView, @NonNull BTButton exchangeButton,
      @NonNull LinearLayout groupView, @NonNull TextView notAvailableTextView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.brandImageView = brandImageView;
    this.brandNameTextView = brandNameTextView;
    this.childView = childView;
    this.exchangeButton = exchangeButton;
    this.groupView = groupView;
    this.notAvailableTextView = notAvailableTextView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainWalletExchangeActivityItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view is returned unattached, and the XML root's
    // layout params are not applied against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainWalletExchangeActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached first so that bind always receives the layout root. When attaching, the
    // inflater would instead return the parent.
    View root = inflater.inflate(R.layout.bt_main_wallet_exchange_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainWalletExchangeActivityItemBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the missing view's ID.
    int id;
    // Each failed lookup breaks out with id set to that view's ID. The block otherwise ends in a
    // return, so the code after it runs only when a view is missing.
    missingId: {
      id = R.id.brandImageView;
      ImageView brandImageView = rootView.findViewById(id);
      if (brandImageView == null) {
        break missingId;
      }

      id = R.id.brandNameTextView;
      TextView brandNameTextView = rootView.findViewById(id);
      if (brandNameTextView == null) {
        break missingId;
      }

      id = R.id.childView;
      LinearLayout childView = rootView.findViewById(id);
      if (childView == null) {
        break missingId;
      }

      id = R.id.exchangeButton;
      BTButton exchangeButton = rootView.findViewById(id);
      if (exchangeButton == null) {
        break missingId;
      }

      id = R.id.groupView;
      LinearLayout groupView = rootView.findViewById(id);
      if (groupView == null) {
        break missingId;
      }

      id = R.id.notAvailableTextView;
      TextView notAvailableTextView = rootView.findViewById(id);
      if (notAvailableTextView == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a wrong root type surfaces as ClassCastException only
      // when every child was found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new BtMainWalletExchangeActivityItemBinding((ConstraintLayout) rootView, brandImageView,
          brandNameTextView, childView, exchangeButton, groupView, notAvailableTextView, rootLayout);
    }
    // For example, a layout lacking exchangeButton ends here with id equal to R.id.exchangeButton,
    // because the three lookups before it passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
