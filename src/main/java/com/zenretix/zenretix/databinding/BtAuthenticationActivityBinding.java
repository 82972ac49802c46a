/*
 * Wraps the inflated bt_authentication_activity layout, whose root is the project's
 * BTConstraintLayout. The root holds a logo LinearLayout, a tagline TextView, three BTButtons, and
 * the login and test-users TextViews. Both inflate overloads feed bind, which resolves those seven
 * children by id. bind also exposes the root a second time as rootLayout. A missing child raises a
 * NullPointerException naming its id, so a returned binding always has every field set.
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

public final class BtAuthenticationActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final LinearLayout zenretixLogoLayout;

  @NonNull
  public final BTButton facebookButton;

  @NonNull
  public final BTButton googleButton;

  /**
   * Typed as a TextView, not a Button; bind fails with a cast error if the layout puts another
   * class at this id.
   */
  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView logoTagLineTextView;

  /**
   * The same object as rootView: bind casts the root once for this field and again for the
   * constructor.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BTButton signUpButton;

  @NonNull
  public final TextView testUsersTextView;

  /**
   * Private; bind is its only caller.
   */
  private BtAuthenticationActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull LinearLayout zenretixLogoLayout, @NonNull BTButton facebookButton,
      @NonNull BTButton googleButton, @NonNull TextView loginButton,
      @NonNull TextView logoTagLineTextView, @NonNull BTConstraintLayout rootLayout,
      @NonNull BTButton signUpButton, @NonNull TextView testUsersTextView) {
    this.rootView = rootView;
    this.zenretixLogoLayout = zenretixLogoLayout;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.loginButton = loginButton;
    this.logoTagLineTextView = logoTagLineTextView;
    this.rootLayout = rootLayout;
    this.signUpButton = signUpButton;
    this.testUsersTextView = testUsersTextView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters; adding the view to it happens below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bt_authentication_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow field order, and the root cast sits between logoTagLineTextView and
    // signUpButton, so a missing logo, social button or tagline is reported before the root's type
    // is checked.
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

      id = R.id.loginButton;
      TextView loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logoTagLineTextView;
      TextView logoTagLineTextView = rootView.findViewById(id);
      if (logoTagLineTextView == null) {
        break missingId;
      }

      // No lookup is needed because this view is the root; a root of another class fails here with
      // a ClassCastException.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.signUpButton;
      BTButton signUpButton = rootView.findViewById(id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.testUsersTextView;
      TextView testUsersTextView = rootView.findViewById(id);
      if (testUsersTextView == null) {
        break missingId;
      }

      return new BtAuthenticationActivityBinding((BTConstraintLayout) rootView, zenretixLogoLayout,
          facebookButton, googleButton, loginButton, logoTagLineTextView, rootLayout, signUpButton,
          testUsersTextView);
    }
    // The rootLayout step never sets id, so the reported name is always one of the seven looked-up
    // children.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
