/*
 * Turns the edit-name layout into typed view references: inflate builds the view tree from the
 * layout resource and hands it to bind, which looks up five required children by id and keeps
 * them, with the root, in final fields. Code that inflated the tree itself can call bind directly,
 * and both routes end in bind. So a layout lacking any required id fails the same way, with a
 * NullPointerException naming that id. The root must be a BTConstraintLayout, because bind casts
 * it to one.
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

public final class BtAccountEditNameActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final TextView contactSupportTextView;

  @NonNull
  public final BTUnderlinedTextEntryControl firstNameTextEntry;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTUnderlinedTextEntryControl lastNameTextEntry;

  @NonNull
  public final BTButton saveBTButton;

  private BtAccountEditNameActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull TextView contactSupportTextView,
      @NonNull BTUnderlinedTextEntryControl firstNameTextEntry,
      @NonNull BTNavigationHeader headerView,
      @NonNull BTUnderlinedTextEntryControl lastNameTextEntry, @NonNull BTButton saveBTButton) {
    this.rootView = rootView;
    this.contactSupportTextView = contactSupportTextView;
    this.firstNameTextEntry = firstNameTextEntry;
    this.headerView = headerView;
    this.lastNameTextEntry = lastNameTextEntry;
    this.saveBTButton = saveBTButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountEditNameActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater has nothing to build layout params from, so the returned root
    // carries none until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountEditNameActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params that suit it, with
    // attaching forced off; the explicit addView below then decides whether the root joins the
    // parent.
    View root = inflater.inflate(R.layout.bt_account_edit_name_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountEditNameActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in the order written, so when several views are absent only the first is
    // reported: with headerView and saveBTButton both missing, the message names headerView.
    missingId: {
      id = R.id.contactSupportTextView;
      TextView contactSupportTextView = rootView.findViewById(id);
      if (contactSupportTextView == null) {
        break missingId;
      }

      id = R.id.firstNameTextEntry;
      BTUnderlinedTextEntryControl firstNameTextEntry = rootView.findViewById(id);
      if (firstNameTextEntry == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.lastNameTextEntry;
      BTUnderlinedTextEntryControl lastNameTextEntry = rootView.findViewById(id);
      if (lastNameTextEntry == null) {
        break missingId;
      }

      id = R.id.saveBTButton;
      BTButton saveBTButton = rootView.findViewById(id);
      if (saveBTButton == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a root of the wrong type raises
      // ClassCastException only once every id has been found.
      return new BtAccountEditNameActivityBinding((BTConstraintLayout) rootView,
          contactSupportTextView, firstNameTextEntry, headerView, lastNameTextEntry, saveBTButton);
    }
    // getResourceName turns the numeric id into its full package:id/entry name, so the message
    // shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
