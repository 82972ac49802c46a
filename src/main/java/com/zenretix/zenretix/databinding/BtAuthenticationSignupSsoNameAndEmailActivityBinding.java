/*
 * Binds the SSO name-and-email signup layout to a holder of its required views, with the included
 * logo as a nested binding. inflate inflates the layout resource and delegates to bind. bind
 * checks seven IDs in a fixed order and constructs the holder only when all of them are present.
 * Otherwise it throws NullPointerException naming the first view that is missing. The holder
 * stores only the root and these view references.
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
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAuthenticationSignupSsoNameAndEmailActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to this type, so the layout's root element must be a
   * BTConstraintLayout.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Wraps the view found under R.id.zenretixLogoView in BtAuthenticationLogoBinding, and callers
   * reach the logo's children through this object.
   */
  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final BTUnderlinedTextEntryControl emailTextEntry;

  @NonNull
  public final BTUnderlinedTextEntryControl firstNameTextEntry;

  @NonNull
  public final BTUnderlinedTextEntryControl lastNameTextEntry;

  @NonNull
  public final BTButton nextBTButton;

  @NonNull
  public final BTUnderlinedTextEntryControl referralTextEntry;

  /**
   * Private, so instances come only from bind, once every argument has been checked. Four
   * parameters share the type BTUnderlinedTextEntryControl, so their order must match the call in
   * bind.
   */
  private BtAuthenticationSignupSsoNameAndEmailActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull BtAuthenticationLogoBinding zenretixLogoView,
      @NonNull BTUnderlinedTextEntryControl emailTextEntry,
      @NonNull BTUnderlinedTextEntryControl firstNameTextEntry,
      @NonNull BTUnderlinedTextEntryControl lastNameTextEntry, @NonNull BTButton nextBTButton,
      @NonNull BTUnderlinedTextEntryControl referralTextEntry) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.zenretixLogoView = zenretixLogoView;
    this.emailTextEntry = emailTextEntry;
    this.firstNameTextEntry = firstNameTextEntry;
    this.lastNameTextEntry = lastNameTextEntry;
    this.nextBTButton = nextBTButton;
    this.referralTextEntry = referralTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationSignupSsoNameAndEmailActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, giving a detached view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationSignupSsoNameAndEmailActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout root. A true attachToParent
    // requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.bt_authentication_signup_sso_name_and_email_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationSignupSsoNameAndEmailActivityBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID.
    int id;
    // Only the first gap in lookup order is reported. If emailTextEntry and referralTextEntry are
    // both missing, id holds R.id.emailTextEntry at the break, so referralTextEntry shows up only
    // once the first gap is filled.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.zenretixLogoView;
      View zenretixLogoView = rootView.findViewById(id);
      if (zenretixLogoView == null) {
        break missingId;
      }
      // Runs before the later lookups, so anything the nested bind throws surfaces before the text
      // entries and button are checked.
      BtAuthenticationLogoBinding zenretixLogoViewBinding = BtAuthenticationLogoBinding.bind(zenretixLogoView);

      id = R.id.emailTextEntry;
      BTUnderlinedTextEntryControl emailTextEntry = rootView.findViewById(id);
      if (emailTextEntry == null) {
        break missingId;
      }

      id = R.id.firstNameTextEntry;
      BTUnderlinedTextEntryControl firstNameTextEntry = rootView.findViewById(id);
      if (firstNameTextEntry == null) {
        break missingId;
      }

      id = R.id.lastNameTextEntry;
      BTUnderlinedTextEntryControl lastNameTextEntry = rootView.findViewById(id);
      if (lastNameTextEntry == null) {
        break missingId;
      }

      id = R.id.nextBTButton;
      BTButton nextBTButton = rootView.findViewById(id);
      if (nextBTButton == null) {
        break missingId;
      }

      id = R.id.referralTextEntry;
      BTUnderlinedTextEntryControl referralTextEntry = rootView.findViewById(id);
      if (referralTextEntry == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. A swap among the four entry arguments would
      // compile but bind the wrong field.
      return new BtAuthenticationSignupSsoNameAndEmailActivityBinding((BTConstraintLayout) rootView,
          backButton, zenretixLogoViewBinding, emailTextEntry, firstNameTextEntry, lastNameTextEntry,
          nextBTButton, referralTextEntry);
    }
    // Converts the ID left in id into its full resource name, so the exception shows which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
