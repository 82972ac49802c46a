/*
 * Holds typed references to the password update screen: a navigation header, three underlined text
 * entry controls, a helper text, a forgot password text view and a save button. inflate turns the
 * layout resource into a view tree and passes its root to bind. bind finds each child by id in the
 * order listed, then constructs the holder. Callers read controls through the public final fields
 * and the root through getRoot. If any lookup comes back null, bind throws a NullPointerException
 * naming that id, and later lookups are not attempted.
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

public final class BtAccountUpdatePasswordActivityBinding implements ViewBinding {
  /**
   * Private, but the same view that getRoot returns; no public field aliases it in this class.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTUnderlinedTextEntryControl currentPasswordTextEntry;

  /**
   * Declared as a TextView, so the element with this id must be a TextView or a subclass;
   * otherwise the typed lookup fails with ClassCastException.
   */
  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTUnderlinedTextEntryControl hiddenTextEntry;

  @NonNull
  public final TextView newPasswordHelperTextView;

  @NonNull
  public final BTUnderlinedTextEntryControl newPasswordTextEntry;

  @NonNull
  public final BTButton saveBTButton;

  private BtAccountUpdatePasswordActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTUnderlinedTextEntryControl currentPasswordTextEntry,
      @NonNull TextView forgotPasswordButton, @NonNull BTNavigationHeader headerView,
      @NonNull BTUnderlinedTextEntryControl hiddenTextEntry,
      @NonNull TextView newPasswordHelperTextView,
      @NonNull BTUnderlinedTextEntryControl newPasswordTextEntry,
      @NonNull BTButton saveBTButton) {
    this.rootView = rootView;
    this.currentPasswordTextEntry = currentPasswordTextEntry;
    this.forgotPasswordButton = forgotPasswordButton;
    this.headerView = headerView;
    this.hiddenTextEntry = hiddenTextEntry;
    this.newPasswordHelperTextView = newPasswordHelperTextView;
    this.newPasswordTextEntry = newPasswordTextEntry;
    this.saveBTButton = saveBTButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountUpdatePasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountUpdatePasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the new root; a non-null parent still lends its
    // layout params. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.bt_account_update_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountUpdatePasswordActivityBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup lets the code after this labelled block report exactly which
    // child was missing.
    missingId: {
      id = R.id.currentPasswordTextEntry;
      BTUnderlinedTextEntryControl currentPasswordTextEntry = rootView.findViewById(id);
      if (currentPasswordTextEntry == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      TextView forgotPasswordButton = rootView.findViewById(id);
      if (forgotPasswordButton == null) {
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

      id = R.id.newPasswordHelperTextView;
      TextView newPasswordHelperTextView = rootView.findViewById(id);
      if (newPasswordHelperTextView == null) {
        break missingId;
      }

      id = R.id.newPasswordTextEntry;
      BTUnderlinedTextEntryControl newPasswordTextEntry = rootView.findViewById(id);
      if (newPasswordTextEntry == null) {
        break missingId;
      }

      id = R.id.saveBTButton;
      BTButton saveBTButton = rootView.findViewById(id);
      if (saveBTButton == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed, so a wrongly typed root throws
      // ClassCastException rather than the missing-id message.
      return new BtAccountUpdatePasswordActivityBinding((BTConstraintLayout) rootView,
          currentPasswordTextEntry, forgotPasswordButton, headerView, hiddenTextEntry,
          newPasswordHelperTextView, newPasswordTextEntry, saveBTButton);
    }
    // Turns the failing id into its resource name, for example one ending in id/saveBTButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
