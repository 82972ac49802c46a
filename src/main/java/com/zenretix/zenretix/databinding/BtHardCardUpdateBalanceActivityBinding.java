/*
 * Binds the update-balance screen: one pass in bind resolves nine child views by ID under a
 * BTConstraintLayout root and stores them in final public fields. These are the balance entry
 * control, the labels and images for the card, the scroll container, the header and the two action
 * controls. The inflate overloads inflate the screen layout and hand the root to bind, so every
 * construction path checks the same set of IDs. The fields keep the views found at bind time, and
 * views added or replaced in the tree later are not reflected.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtHardCardUpdateBalanceActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  /**
   * Declared as a plain TextView, not a BTButton, so through this field it carries only TextView
   * behavior.
   */
  @NonNull
  public final TextView balanceHistoryButton;

  @NonNull
  public final BTUnderlinedTextEntryControl balanceTextEntry;

  @NonNull
  public final TextView brandNameLabel;

  @NonNull
  public final TextView cardBalanceLabel;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final ImageView promoImageView;

  /**
   * The root must be a BTConstraintLayout, so this ScrollView is a distinct descendant found by
   * its own ID.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final BTButton updateBalanceButton;

  private BtHardCardUpdateBalanceActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull TextView balanceHistoryButton, @NonNull BTUnderlinedTextEntryControl balanceTextEntry,
      @NonNull TextView brandNameLabel, @NonNull TextView cardBalanceLabel,
      @NonNull ImageView cardImage, @NonNull BTNavigationHeader headerView,
      @NonNull ImageView promoImageView, @NonNull ScrollView scrollView,
      @NonNull BTButton updateBalanceButton) {
    this.rootView = rootView;
    this.balanceHistoryButton = balanceHistoryButton;
    this.balanceTextEntry = balanceTextEntry;
    this.brandNameLabel = brandNameLabel;
    this.cardBalanceLabel = cardBalanceLabel;
    this.cardImage = cardImage;
    this.headerView = headerView;
    this.promoImageView = promoImageView;
    this.scrollView = scrollView;
    this.updateBalanceButton = updateBalanceButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtHardCardUpdateBalanceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtHardCardUpdateBalanceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters during inflation. Attaching is a separate addView, so
    // the same bind path runs either way, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_hard_card_update_balance_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtHardCardUpdateBalanceActivityBinding bind(@NonNull View rootView) {
    int id;
    // There are nine lookups, each assigning id before the search, and the first null breaks out
    // with id naming that view. The order here decides which ID the error names when several are
    // missing; reordering changes only that message.
    missingId: {
      id = R.id.balanceHistoryButton;
      TextView balanceHistoryButton = rootView.findViewById(id);
      if (balanceHistoryButton == null) {
        break missingId;
      }

      id = R.id.balanceTextEntry;
      // findViewById is generic, so the assignment compiles for this custom type. A view of
      // another type carrying this ID fails with ClassCastException at this line rather than
      // reaching the null check.
      BTUnderlinedTextEntryControl balanceTextEntry = rootView.findViewById(id);
      if (balanceTextEntry == null) {
        break missingId;
      }

      id = R.id.brandNameLabel;
      TextView brandNameLabel = rootView.findViewById(id);
      if (brandNameLabel == null) {
        break missingId;
      }

      id = R.id.cardBalanceLabel;
      TextView cardBalanceLabel = rootView.findViewById(id);
      if (cardBalanceLabel == null) {
        break missingId;
      }

      id = R.id.cardImage;
      ImageView cardImage = rootView.findViewById(id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.promoImageView;
      ImageView promoImageView = rootView.findViewById(id);
      if (promoImageView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.updateBalanceButton;
      BTButton updateBalanceButton = rootView.findViewById(id);
      if (updateBalanceButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root cast requires the layout's top
      // element to be a BTConstraintLayout.
      return new BtHardCardUpdateBalanceActivityBinding((BTConstraintLayout) rootView,
          balanceHistoryButton, balanceTextEntry, brandNameLabel, cardBalanceLabel, cardImage,
          headerView, promoImageView, scrollView, updateBalanceButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
