/*
 * Binds the notifications signup layout, whose root is itself a BTConstraintLayout, to a holder of
 * its required views. inflate inflates the layout resource and passes the root to bind. bind looks
 * up seven child IDs in order and throws NullPointerException naming the first one that is
 * missing. No included layout is wrapped here, so every field is a plain view. The root is held
 * twice: as the private rootView behind getRoot, and as the public rootLayout field.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;

public final class BtAuthenticationSignupNotificationsActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root view to this type, so any other root type fails with
   * ClassCastException.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout headerView;

  @NonNull
  public final ConstraintLayout imageContentView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTButton nextButton;

  /**
   * Same object as rootView. bind fills it by casting the root instead of looking it up, so it can
   * never be the view reported as missing.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so callers must go through bind, which guarantees all nine arguments are non-null.
   */
  private BtAuthenticationSignupNotificationsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull ConstraintLayout headerView,
      @NonNull ConstraintLayout imageContentView, @NonNull ImageView imageView,
      @NonNull TextView messageTextView, @NonNull BTButton nextButton,
      @NonNull BTConstraintLayout rootLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.headerView = headerView;
    this.imageContentView = imageContentView;
    this.imageView = imageView;
    this.messageTextView = messageTextView;
    this.nextButton = nextButton;
    this.rootLayout = rootLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationSignupNotificationsActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, which gives a detached view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationSignupNotificationsActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself. If attachToParent is true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.bt_authentication_signup_notifications_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationSignupNotificationsActivityBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID.
    int id;
    // Each lookup overwrites id before testing, so the exception names the first absent view. If
    // closeButton is present but headerView is missing, the break leaves id at R.id.headerView.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      ConstraintLayout headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.imageContentView;
      ConstraintLayout imageContentView = rootView.findViewById(id);
      if (imageContentView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      BTButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      // There is no lookup or null check here: the root is taken as is. id still holds
      // R.id.nextButton at this point, but no break can occur before id is reassigned on the next
      // line.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // rootView is passed twice, once cast for the private root and once already cast as
      // rootLayout, so both fields point to the same view.
      return new BtAuthenticationSignupNotificationsActivityBinding((BTConstraintLayout) rootView,
          closeButton, headerView, imageContentView, imageView, messageTextView, nextButton,
          rootLayout, titleTextView);
    }
    // getResourceName yields the package:type/entry form of the captured ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
