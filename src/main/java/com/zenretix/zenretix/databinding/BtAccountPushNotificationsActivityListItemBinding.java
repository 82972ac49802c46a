/*
 * Gives typed access to one row of the push notification list: a name label and a toggle inside a
 * ConstraintLayout root. Unlike the screen bindings, the root is typed only as ConstraintLayout
 * and is not exposed again as a rootLayout field. inflate builds the row and passes it to bind,
 * which checks the label and then the toggle.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAccountPushNotificationsActivityListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final ToggleButton toggleButton;

  private BtAccountPushNotificationsActivityListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView nameTextView, @NonNull ToggleButton toggleButton) {
    this.rootView = rootView;
    this.nameTextView = nameTextView;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountPushNotificationsActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * For a row, inflating against the parent with false gives it the parent's layout parameters
   * while leaving attachment to whoever owns the parent. Passing true adds it at once through
   * addView, which then requires a non-null parent.
   */
  @NonNull
  public static BtAccountPushNotificationsActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_account_push_notifications_activity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountPushNotificationsActivityListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.nameTextView;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      ToggleButton toggleButton = rootView.findViewById(id);
      if (toggleButton == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, and the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new BtAccountPushNotificationsActivityListItemBinding((ConstraintLayout) rootView,
          nameTextView, toggleButton);
    }
    // Only the first missing id is named, e.g. "com.zenretix.zenretix:id/nameTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
