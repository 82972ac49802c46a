/*
 * Binds the create-username signup layout to a holder that exposes each required view as a final
 * field, with the included logo held as a nested binding. inflate inflates the layout resource and
 * delegates to bind. bind checks seven IDs in a fixed order and constructs the holder only when
 * all of them are found. Otherwise it throws NullPointerException naming the first view that is
 * missing. The holder keeps no state beyond these references and the root.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAuthenticationSignupCreateUsernameActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root view to this type, so the layout's root element must
   * be a BTConstraintLayout.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Not the raw included view. bind wraps the view found under R.id.zenretixLogoView in
   * BtAuthenticationLogoBinding, and callers reach the logo's children through this object.
   */
  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final BTButton doneBTButton;

  @NonNull
  public final BTUnderlinedTextEntryControl firstNameTextEntry;

  @NonNull
  public final BTUnderlinedTextEntryControl lastNameTextEntry;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTUnderlinedTextEntryControl referralTextEntry;

  /**
   * Private, so instances come only from bind, after every argument has been checked against null.
   */
  private BtAuthenticationSignupCreateUsernameActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull BtAuthenticationLogoBinding zenretixLogoView,
      @NonNull BTButton doneBTButton, @NonNull BTUnderlinedTextEntryControl firstNameTextEntry,
      @NonNull BTUnderlinedTextEntryControl lastNameTextEntry, @NonNull TextView messageTextView,
      @NonNull BTUnderlinedTextEntryControl referralTextEntry) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.zenretixLogoView = zenretixLogoView;
    this.doneBTButton = doneBTButton;
    this.firstNameTextEntry = firstNameTextEntry;
    this.lastNameTextEntry = lastNameTextEntry;
    this.messageTextView = messageTextView;
    this.referralTextEntry = referralTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationSignupCreateUsernameActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the result is a standalone view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationSignupCreateUsernameActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, so inflate returns the layout root itself. A true
    // attachToParent then needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.bt_authentication_signup_create_username_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationSignupCreateUsernameActivityBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID.
    int id;
    // Only the first missing view is reported. If firstNameTextEntry and lastNameTextEntry are
    // both absent, id still holds R.id.firstNameTextEntry at the break, and the later view
    // surfaces only on a subsequent run.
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
      // Runs right after the include is found and before the remaining lookups, so anything the
      // nested bind throws surfaces ahead of the checks on later views.
      BtAuthenticationLogoBinding zenretixLogoViewBinding = BtAuthenticationLogoBinding.bind(zenretixLogoView);

      id = R.id.doneBTButton;
      BTButton doneBTButton = rootView.findViewById(id);
      if (doneBTButton == null) {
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

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.referralTextEntry;
      BTUnderlinedTextEntryControl referralTextEntry = rootView.findViewById(id);
      if (referralTextEntry == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. Argument order must match the constructor's
      // parameters: three of them share the type BTUnderlinedTextEntryControl, so a swap would
      // still compile but assign the wrong field.
      return new BtAuthenticationSignupCreateUsernameActivityBinding((BTConstraintLayout) rootView,
          backButton, zenretixLogoViewBinding, doneBTButton, firstNameTextEntry, lastNameTextEntry,
          messageTextView, referralTextEntry);
    }
    // Converts the ID captured at the break into its full resource name, so the exception text
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
