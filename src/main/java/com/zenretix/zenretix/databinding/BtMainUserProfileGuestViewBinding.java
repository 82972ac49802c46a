/*
 * Binds the views of the bt_main_user_profile_guest_view layout to typed final fields. The inflate
 * overloads inflate the layout and pass its root to bind. bind finds the required children by id
 * and builds the binding only if each one is present; otherwise it throws a NullPointerException
 * naming the missing id. The root BTConstraintLayout is exposed both through getRoot and as
 * guestView.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;

public final class BtMainUserProfileGuestViewBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final LinearLayout zenretixLogoLayout;

  @NonNull
  public final BTButton facebookButton;

  @NonNull
  public final BTButton googleButton;

  /**
   * Set from the root itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final BTConstraintLayout guestView;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final BTButton signUpButton;

  /**
   * Private, so only bind creates instances, and only after every lookup has succeeded.
   */
  private BtMainUserProfileGuestViewBinding(@NonNull BTConstraintLayout rootView,
      @NonNull LinearLayout zenretixLogoLayout, @NonNull BTButton facebookButton,
      @NonNull BTButton googleButton, @NonNull BTConstraintLayout guestView,
      @NonNull TextView loginButton, @NonNull BTButton signUpButton) {
    this.rootView = rootView;
    this.zenretixLogoLayout = zenretixLogoLayout;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.guestView = guestView;
    this.loginButton = loginButton;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainUserProfileGuestViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainUserProfileGuestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns this layout's own root instead of the parent; when attachToParent is
    // true, the root is added by addView, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.bt_main_user_profile_guest_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks zenretixLogoLayout, facebookButton, googleButton, loginButton, then signUpButton. The
   * first null stops the search.
   */
  @NonNull
  public static BtMainUserProfileGuestViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves this labeled block, skips the return and reaches the throw with id at the
    // failed lookup; for example, a missing loginButton leaves id at R.id.loginButton.
    missingId: {
      id = R.id.zenretixLogoLayout;
      LinearLayout zenretixLogoLayout = rootView.findViewById(id);
      if (zenretixLogoLayout == null) {
        break missingId;
      }

      id = R.id.facebookButton;
      BTButton facebookButton = rootView.findViewById(id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.googleButton;
      BTButton googleButton = rootView.findViewById(id);
      if (googleButton == null) {
        break missingId;
      }

      // The root cast has no id and cannot trigger the missing-view error; a root of another type
      // throws ClassCastException, and only after the first three lookups have succeeded.
      BTConstraintLayout guestView = (BTConstraintLayout) rootView;

      id = R.id.loginButton;
      TextView loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      BTButton signUpButton = rootView.findViewById(id);
      if (signUpButton == null) {
        break missingId;
      }

      return new BtMainUserProfileGuestViewBinding((BTConstraintLayout) rootView, zenretixLogoLayout,
          facebookButton, googleButton, guestView, loginButton, signUpButton);
    }
    // getResourceName turns the failed id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
