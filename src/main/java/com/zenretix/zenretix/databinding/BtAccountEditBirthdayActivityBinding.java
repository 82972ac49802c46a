/*
 * Binds the edit-birthday screen layout to typed references for a helper TextView, two underlined
 * text-entry controls, a navigation header and a save button. inflate turns the layout resource
 * into a view tree and forwards it to bind. bind finds each required child by ID and returns an
 * instance holding them, or throws a NullPointerException naming the first missing ID. The root is
 * held privately and exposed only through getRoot.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAccountEditBirthdayActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final TextView birthdayHelperTextView;

  @NonNull
  public final BTUnderlinedTextEntryControl birthdayTextEntry;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTUnderlinedTextEntryControl hiddenTextEntry;

  @NonNull
  public final BTButton saveBTButton;

  private BtAccountEditBirthdayActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull TextView birthdayHelperTextView,
      @NonNull BTUnderlinedTextEntryControl birthdayTextEntry,
      @NonNull BTNavigationHeader headerView,
      @NonNull BTUnderlinedTextEntryControl hiddenTextEntry, @NonNull BTButton saveBTButton) {
    this.rootView = rootView;
    this.birthdayHelperTextView = birthdayHelperTextView;
    this.birthdayTextEntry = birthdayTextEntry;
    this.headerView = headerView;
    this.hiddenTextEntry = hiddenTextEntry;
    this.saveBTButton = saveBTButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountEditBirthdayActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller receives a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountEditBirthdayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters during inflation. Attaching happens in the next
    // step and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bt_account_edit_birthday_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountEditBirthdayActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // Five IDs are checked in order. For example, if hiddenTextEntry is the only one missing, the
    // first three lookups succeed and the fourth breaks out with id set to hiddenTextEntry.
    missingId: {
      id = R.id.birthdayHelperTextView;
      TextView birthdayHelperTextView = rootView.findViewById(id);
      if (birthdayHelperTextView == null) {
        break missingId;
      }

      id = R.id.birthdayTextEntry;
      BTUnderlinedTextEntryControl birthdayTextEntry = rootView.findViewById(id);
      if (birthdayTextEntry == null) {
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

      id = R.id.saveBTButton;
      BTButton saveBTButton = rootView.findViewById(id);
      if (saveBTButton == null) {
        break missingId;
      }

      // The root cast happens here, so a root that is not a BTConstraintLayout throws
      // ClassCastException only after all five children were found.
      return new BtAccountEditBirthdayActivityBinding((BTConstraintLayout) rootView,
          birthdayHelperTextView, birthdayTextEntry, headerView, hiddenTextEntry, saveBTButton);
    }
    // id is whatever was assigned before the failing break, turned into a readable
    // package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
