/*
 * Binds the views of the gift-builder pick-amount layout into one object whose public final fields
 * give typed access to each child. Both inflate methods end in bind, and callers can also pass an
 * already inflated root straight to bind. bind looks up twenty-three children by ID in a fixed
 * order and stops at the first one that is absent, throwing a NullPointerException that names its
 * resource. The constructor runs only when every lookup succeeds, so no field of a returned
 * instance is null. The root must be a BTConstraintLayout, because bind casts it to that type once
 * all children are found.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTAmountPicker;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

public final class BtGiftBuilderPickAmountActivityBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the very view handed to bind, cast to
   * BTConstraintLayout.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTAmountPicker amountPicker;

  @NonNull
  public final TextView amountPickerTitleLabel;

  @NonNull
  public final ScrollView contentLayout;

  @NonNull
  public final ConstraintLayout customRecipientView;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTUnderlinedTextEntryControl nameTextEntry;

  @NonNull
  public final BTButton nextButton;

  @NonNull
  public final TextView perksPointsJoinButton;

  /**
   * Unlike its neighbours this field holds a nested BtSeparatorBinding rather than a view; bind
   * builds it from the view found under the perksPointsSeparatorView ID.
   */
  @NonNull
  public final BtSeparatorBinding perksPointsSeparatorView;

  @NonNull
  public final TextView perksPointsTextView;

  @NonNull
  public final ConstraintLayout perksPointsView;

  @NonNull
  public final BTUnderlinedTextEntryControl phoneNumberTextEntry;

  @NonNull
  public final BTUserAvatar recipientAvatar;

  @NonNull
  public final TextView recipientZenretixNameTextView;

  @NonNull
  public final TextView recipientZenretixUsernameTextView;

  @NonNull
  public final TextView recipientTitleLabel;

  @NonNull
  public final ConstraintLayout recipientView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView termsButtonTextView;

  @NonNull
  public final ConstraintLayout termsContainer;

  @NonNull
  public final TextView termsTextView;

  /**
   * Typed as plain View because bind takes it without any cast, so any view class under this ID is
   * accepted.
   */
  @NonNull
  public final View whiteBackgroundLayout;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument;
   * it just stores each argument in the matching field.
   */
  private BtGiftBuilderPickAmountActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTAmountPicker amountPicker, @NonNull TextView amountPickerTitleLabel,
      @NonNull ScrollView contentLayout, @NonNull ConstraintLayout customRecipientView,
      @NonNull ImageView giftImage, @NonNull BTNavigationHeader headerView,
      @NonNull BTUnderlinedTextEntryControl nameTextEntry, @NonNull BTButton nextButton,
      @NonNull TextView perksPointsJoinButton,
      @NonNull BtSeparatorBinding perksPointsSeparatorView, @NonNull TextView perksPointsTextView,
      @NonNull ConstraintLayout perksPointsView,
      @NonNull BTUnderlinedTextEntryControl phoneNumberTextEntry,
      @NonNull BTUserAvatar recipientAvatar, @NonNull TextView recipientZenretixNameTextView,
      @NonNull TextView recipientZenretixUsernameTextView, @NonNull TextView recipientTitleLabel,
      @NonNull ConstraintLayout recipientView, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView termsButtonTextView, @NonNull ConstraintLayout termsContainer,
      @NonNull TextView termsTextView, @NonNull View whiteBackgroundLayout) {
    this.rootView = rootView;
    this.amountPicker = amountPicker;
    this.amountPickerTitleLabel = amountPickerTitleLabel;
    this.contentLayout = contentLayout;
    this.customRecipientView = customRecipientView;
    this.giftImage = giftImage;
    this.headerView = headerView;
    this.nameTextEntry = nameTextEntry;
    this.nextButton = nextButton;
    this.perksPointsJoinButton = perksPointsJoinButton;
    this.perksPointsSeparatorView = perksPointsSeparatorView;
    this.perksPointsTextView = perksPointsTextView;
    this.perksPointsView = perksPointsView;
    this.phoneNumberTextEntry = phoneNumberTextEntry;
    this.recipientAvatar = recipientAvatar;
    this.recipientZenretixNameTextView = recipientZenretixNameTextView;
    this.recipientZenretixUsernameTextView = recipientZenretixUsernameTextView;
    this.recipientTitleLabel = recipientTitleLabel;
    this.recipientView = recipientView;
    this.rootLayout = rootLayout;
    this.termsButtonTextView = termsButtonTextView;
    this.termsContainer = termsContainer;
    this.termsTextView = termsTextView;
    this.whiteBackgroundLayout = whiteBackgroundLayout;
  }

  /**
   * Returns the root the binding was built from, which is the view to show or to attach to a
   * container.
   */
  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout parameters are not resolved
   * against any parent; the caller must attach getRoot() itself.
   */
  @NonNull
  public static BtGiftBuilderPickAmountActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater so the parent only supplies layout params, then adds the root
   * by hand when attachToParent is true; the binding therefore always wraps the layout root and
   * never the parent. A true flag with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static BtGiftBuilderPickAmountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_gift_builder_pick_amount_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores a resource ID in id before searching the tree under rootView, so when a null
   * result breaks out, id still names the view that was absent. For example, if the phone number
   * entry were missing, the first twelve lookups pass, id holds R.id.phoneNumberTextEntry, and the
   * exception names that resource. A view found under the right ID but with a different class
   * fails its cast with ClassCastException instead.
   */
  @NonNull
  public static BtGiftBuilderPickAmountActivityBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the only success path: reaching its end means every lookup passed, and
    // any break skips the constructor and falls through to the exception below.
    missingId: {
      id = R.id.amountPicker;
      BTAmountPicker amountPicker = (BTAmountPicker) rootView.findViewById(id);
      if (amountPicker == null) {
        break missingId;
      }

      id = R.id.amountPickerTitleLabel;
      TextView amountPickerTitleLabel = (TextView) rootView.findViewById(id);
      if (amountPickerTitleLabel == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ScrollView contentLayout = (ScrollView) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.customRecipientView;
      ConstraintLayout customRecipientView = (ConstraintLayout) rootView.findViewById(id);
      if (customRecipientView == null) {
        break missingId;
      }

      id = R.id.giftImage;
      ImageView giftImage = (ImageView) rootView.findViewById(id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = (BTNavigationHeader) rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.nameTextEntry;
      BTUnderlinedTextEntryControl nameTextEntry = (BTUnderlinedTextEntryControl) rootView.findViewById(id);
      if (nameTextEntry == null) {
        break missingId;
      }

      id = R.id.nextButton;
      BTButton nextButton = (BTButton) rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.perksPointsJoinButton;
      TextView perksPointsJoinButton = (TextView) rootView.findViewById(id);
      if (perksPointsJoinButton == null) {
        break missingId;
      }

      id = R.id.perksPointsSeparatorView;
      View perksPointsSeparatorView = rootView.findViewById(id);
      if (perksPointsSeparatorView == null) {
        break missingId;
      }
      // The separator is wrapped only after its null check passes, so BtSeparatorBinding.bind
      // never receives null.
      BtSeparatorBinding binding_perksPointsSeparatorView = BtSeparatorBinding.bind(perksPointsSeparatorView);

      id = R.id.perksPointsTextView;
      TextView perksPointsTextView = (TextView) rootView.findViewById(id);
      if (perksPointsTextView == null) {
        break missingId;
      }

      id = R.id.perksPointsView;
      ConstraintLayout perksPointsView = (ConstraintLayout) rootView.findViewById(id);
      if (perksPointsView == null) {
        break missingId;
      }

      id = R.id.phoneNumberTextEntry;
      BTUnderlinedTextEntryControl phoneNumberTextEntry = (BTUnderlinedTextEntryControl) rootView.findViewById(id);
      if (phoneNumberTextEntry == null) {
        break missingId;
      }

      id = R.id.recipientAvatar;
      BTUserAvatar recipientAvatar = (BTUserAvatar) rootView.findViewById(id);
      if (recipientAvatar == null) {
        break missingId;
      }

      id = R.id.recipientZenretixNameTextView;
      TextView recipientZenretixNameTextView = (TextView) rootView.findViewById(id);
      if (recipientZenretixNameTextView == null) {
        break missingId;
      }

      id = R.id.recipientZenretixUsernameTextView;
      TextView recipientZenretixUsernameTextView = (TextView) rootView.findViewById(id);
      if (recipientZenretixUsernameTextView == null) {
        break missingId;
      }

      id = R.id.recipientTitleLabel;
      TextView recipientTitleLabel = (TextView) rootView.findViewById(id);
      if (recipientTitleLabel == null) {
        break missingId;
      }

      id = R.id.recipientView;
      ConstraintLayout recipientView = (ConstraintLayout) rootView.findViewById(id);
      if (recipientView == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      ConstraintLayout rootLayout = (ConstraintLayout) rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.termsButtonTextView;
      TextView termsButtonTextView = (TextView) rootView.findViewById(id);
      if (termsButtonTextView == null) {
        break missingId;
      }

      id = R.id.termsContainer;
      ConstraintLayout termsContainer = (ConstraintLayout) rootView.findViewById(id);
      if (termsContainer == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      TextView termsTextView = (TextView) rootView.findViewById(id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.whiteBackgroundLayout;
      View whiteBackgroundLayout = rootView.findViewById(id);
      if (whiteBackgroundLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all children are found, so a root of another class fails
      // with ClassCastException only once every child lookup has succeeded.
      return new BtGiftBuilderPickAmountActivityBinding((BTConstraintLayout) rootView, amountPicker,
          amountPickerTitleLabel, contentLayout, customRecipientView, giftImage, headerView,
          nameTextEntry, nextButton, perksPointsJoinButton, binding_perksPointsSeparatorView,
          perksPointsTextView, perksPointsView, phoneNumberTextEntry, recipientAvatar,
          recipientZenretixNameTextView, recipientZenretixUsernameTextView, recipientTitleLabel,
          recipientView, rootLayout, termsButtonTextView, termsContainer, termsTextView,
          whiteBackgroundLayout);
    }
    // Turns the numeric ID left in id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Every absent view ends here, so no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
