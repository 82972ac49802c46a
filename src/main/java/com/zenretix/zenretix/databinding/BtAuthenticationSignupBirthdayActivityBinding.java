/*
 * Binds the sign-up birthday screen's layout to typed fields for its back, next and skip controls,
 * logo, message and terms text, and the birthday container and masked date entry. The inflate
 * overloads inflate the layout and pass its root to bind, or bind wraps a view inflated elsewhere.
 * bind requires eight children in a fixed order and nests a logo binding. It throws a
 * NullPointerException naming the first child it cannot find.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.santalu.maskedittext.MaskEditText;

public final class BtAuthenticationSignupBirthdayActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout birthDayView;

  /**
   * Typed as MaskEditText from the com.santalu.maskedittext library, so the view under
   * R.id.birthdayTextEntry must be that class or a subclass of it.
   */
  @NonNull
  public final MaskEditText birthdayTextEntry;

  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTButton nextButton;

  /**
   * Held as a plain TextView, so any TextView subclass under this ID is accepted.
   */
  @NonNull
  public final TextView skipButton;

  @NonNull
  public final TextView termsTextView;

  private BtAuthenticationSignupBirthdayActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout birthDayView,
      @NonNull MaskEditText birthdayTextEntry, @NonNull BtAuthenticationLogoBinding zenretixLogoView,
      @NonNull TextView messageTextView, @NonNull BTButton nextButton, @NonNull TextView skipButton,
      @NonNull TextView termsTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.birthDayView = birthDayView;
    this.birthdayTextEntry = birthdayTextEntry;
    this.zenretixLogoView = zenretixLogoView;
    this.messageTextView = messageTextView;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
    this.termsTextView = termsTextView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationSignupBirthdayActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationSignupBirthdayActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the layout's root; a given parent only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.bt_authentication_signup_birthday_activity, parent, false);
    if (attachToParent) {
      // Reached only for attachToParent true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationSignupBirthdayActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // A break from any lookup below leaves this block and reports whichever ID id holds at that
    // moment.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.birthDayView;
      LinearLayout birthDayView = rootView.findViewById(id);
      if (birthDayView == null) {
        break missingId;
      }

      id = R.id.birthdayTextEntry;
      // A view of another type under this ID throws ClassCastException at this assignment instead
      // of reaching the missing-view path.
      MaskEditText birthdayTextEntry = rootView.findViewById(id);
      if (birthdayTextEntry == null) {
        break missingId;
      }

      id = R.id.zenretixLogoView;
      View zenretixLogoView = rootView.findViewById(id);
      if (zenretixLogoView == null) {
        break missingId;
      }
      // The nested bind runs only once the logo view is known to exist; if a later lookup fails,
      // the binding is dropped.
      BtAuthenticationLogoBinding binding_zenretixLogoView = BtAuthenticationLogoBinding.bind(zenretixLogoView);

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

      id = R.id.skipButton;
      TextView skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      TextView termsTextView = rootView.findViewById(id);
      if (termsTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a BTConstraintLayout, otherwise it throws
      // ClassCastException.
      return new BtAuthenticationSignupBirthdayActivityBinding((BTConstraintLayout) rootView,
          backButton, birthDayView, birthdayTextEntry, binding_zenretixLogoView, messageTextView,
          nextButton, skipButton, termsTextView);
    }
    // Only the first absent view is named: if both skipButton and termsTextView were missing, the
    // message would end in id/skipButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
