/*
 * Binds the forgot-password screen's layout to typed fields for its buttons, navigation header,
 * title and message text and phone-number entry. The inflate overloads inflate the layout and pass
 * its root to bind, and bind can also wrap a view inflated elsewhere. bind looks up six children
 * in a fixed order and throws a NullPointerException naming the first one that is absent. It also
 * exposes the root a second time as rootLayout.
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
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAuthenticationLoginForgotPasswordActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final BTButton fromUpdatePasswordNextBTButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTButton nextBTButton;

  @NonNull
  public final BTUnderlinedTextEntryControl phoneNumberTextEntry;

  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final TextView titleTextView;

  private BtAuthenticationLoginForgotPasswordActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull BTButton fromUpdatePasswordNextBTButton,
      @NonNull BTNavigationHeader headerView, @NonNull TextView messageTextView,
      @NonNull BTButton nextBTButton, @NonNull BTUnderlinedTextEntryControl phoneNumberTextEntry,
      @NonNull BTConstraintLayout rootLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fromUpdatePasswordNextBTButton = fromUpdatePasswordNextBTButton;
    this.headerView = headerView;
    this.messageTextView = messageTextView;
    this.nextBTButton = nextBTButton;
    this.phoneNumberTextEntry = phoneNumberTextEntry;
    this.rootLayout = rootLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationLoginForgotPasswordActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates standalone: there is no parent to take layout params from and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationLoginForgotPasswordActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent, if given, only shapes the root's layout params, and the
    // returned view is the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.bt_authentication_login_forgot_password_activity, parent, false);
    if (attachToParent) {
      // Only runs for attachToParent true, so a parent is required in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationLoginForgotPasswordActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // Any failed lookup breaks to the code after this block, and the last value written to id
    // names the missing view.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fromUpdatePasswordNextBTButton;
      BTButton fromUpdatePasswordNextBTButton = rootView.findViewById(id);
      if (fromUpdatePasswordNextBTButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nextBTButton;
      BTButton nextBTButton = rootView.findViewById(id);
      if (nextBTButton == null) {
        break missingId;
      }

      id = R.id.phoneNumberTextEntry;
      BTUnderlinedTextEntryControl phoneNumberTextEntry = rootView.findViewById(id);
      if (phoneNumberTextEntry == null) {
        break missingId;
      }

      // This is not a lookup: rootLayout is the root itself, so it cannot be missing and id keeps
      // its previous value; only the cast can fail, with ClassCastException.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as rootLayout.
      return new BtAuthenticationLoginForgotPasswordActivityBinding((BTConstraintLayout) rootView,
          backButton, fromUpdatePasswordNextBTButton, headerView, messageTextView, nextBTButton,
          phoneNumberTextEntry, rootLayout, titleTextView);
    }
    // Lookups stop at the first null, so if headerView and titleTextView were both absent, only
    // id/headerView would appear in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
