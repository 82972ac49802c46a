/*
 * Builds the edit-zip-code screen's binding: inflate creates the layout's view tree and passes its
 * root to bind, which looks up five required children by id and holds them, with the root, in
 * final fields. bind is also the entry point for a tree inflated elsewhere, so every binding goes
 * through the same checks. A missing id ends in a NullPointerException naming that id, and the
 * root has to be a BTConstraintLayout for the final cast to succeed.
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

public final class BtAccountEditZipCodeActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final TextView contactSupportTextView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTUnderlinedTextEntryControl hiddenTextEntry;

  @NonNull
  public final BTButton saveButton;

  @NonNull
  public final BTUnderlinedTextEntryControl zipCodeTextEntry;

  private BtAccountEditZipCodeActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull TextView contactSupportTextView, @NonNull BTNavigationHeader headerView,
      @NonNull BTUnderlinedTextEntryControl hiddenTextEntry, @NonNull BTButton saveButton,
      @NonNull BTUnderlinedTextEntryControl zipCodeTextEntry) {
    this.rootView = rootView;
    this.contactSupportTextView = contactSupportTextView;
    this.headerView = headerView;
    this.hiddenTextEntry = hiddenTextEntry;
    this.saveButton = saveButton;
    this.zipCodeTextEntry = zipCodeTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountEditZipCodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back standalone, and its layout params
    // are left for whoever adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountEditZipCodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only its layout params type to the inflation; whether the root is added to
    // it is decided solely by attachToParent, through the addView below.
    View root = inflater.inflate(R.layout.bt_account_edit_zip_code_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountEditZipCodeActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The ids are checked in a fixed order, and the first miss leaves the block. For example, a
    // layout without saveButton or zipCodeTextEntry reports saveButton, because it is checked
    // first.
    missingId: {
      id = R.id.contactSupportTextView;
      TextView contactSupportTextView = rootView.findViewById(id);
      if (contactSupportTextView == null) {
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

      id = R.id.saveButton;
      BTButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.zipCodeTextEntry;
      BTUnderlinedTextEntryControl zipCodeTextEntry = rootView.findViewById(id);
      if (zipCodeTextEntry == null) {
        break missingId;
      }

      // The cast runs after all five lookups succeed, so a wrong root type is noticed only when
      // every required view exists.
      return new BtAccountEditZipCodeActivityBinding((BTConstraintLayout) rootView,
          contactSupportTextView, headerView, hiddenTextEntry, saveButton, zipCodeTextEntry);
    }
    // getResourceName expands the failing id into package:id/entry form before it is appended to
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
