/*
 * Gives typed access to the checkout screen: recipient details, gift amount and image, promo-code
 * entry with its spinner and accepted message, credit and perks-points sections, totals, the send
 * button, a navigation header and a draggable area. inflate creates the layout and routes its root
 * through bind, which fetches every required child by id in a fixed order. Four of those children
 * are wrapped in BtSeparatorBinding before everything goes to the private constructor. If a child
 * is missing, binding stops with an exception naming its resource id, so no partly filled object
 * is ever returned. All fields are final and set once.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

public final class BtCheckoutActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind obtains it by casting the view it receives, so the layout's top
   * element must be a BTConstraintLayout.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final TextView amountTitleLabel;

  @NonNull
  public final TextView applicableCreditLabel;

  @NonNull
  public final BTButton applyCreditButton;

  @NonNull
  public final TextView brandNameLabel;

  /**
   * Bound from the id bt_separator_big and kept as a plain View. Unlike the four separator fields
   * typed BtSeparatorBinding, it is not wrapped.
   */
  @NonNull
  public final View btSeparatorBig;

  @NonNull
  public final TextView creditQuestionLabel;

  @NonNull
  public final ConstraintLayout creditView;

  @NonNull
  public final ConstraintLayout dragHandle;

  @NonNull
  public final ConstraintLayout draggableView;

  @NonNull
  public final ConstraintLayout enterPromoCodeView;

  @NonNull
  public final TextView giftAmountLabel;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final TextView giftTitleLabel;

  @NonNull
  public final BTButton giftVisibilityButton;

  @NonNull
  public final BTNavigationHeader headerView;

  /**
   * Holds the BtSeparatorBinding that bind built from the view with id perksPointsSeparatorView,
   * not that view itself.
   */
  @NonNull
  public final BtSeparatorBinding perksPointsSeparatorView;

  @NonNull
  public final TextView perksPointsTextView;

  @NonNull
  public final TextView perksPointsTextViewTitle;

  @NonNull
  public final ConstraintLayout perksPointsView;

  @NonNull
  public final TextView promoCodeAcceptedMessageTextView;

  @NonNull
  public final ConstraintLayout promoCodeAcceptedMessageView;

  @NonNull
  public final ImageButton promoCodeButton;

  @NonNull
  public final EditText promoCodeEditText;

  @NonNull
  public final TextView promoCodeQuestionLabel;

  @NonNull
  public final ConstraintLayout promoCodeView;

  @NonNull
  public final TextView promoDiscountLabel;

  /**
   * Also a wrapped separator, built from the view with id promoSeparatorView.
   */
  @NonNull
  public final BtSeparatorBinding promoSeparatorView;

  @NonNull
  public final ProgressBar promoSpinnerView;

  @NonNull
  public final BTUserAvatar recipientAvatar;

  @NonNull
  public final TextView recipientZenretixNameTextView;

  @NonNull
  public final TextView recipientZenretixUsernameTextView;

  @NonNull
  public final TextView recipientPhoneNumberLabel;

  @NonNull
  public final TextView recipientTitleLabel;

  @NonNull
  public final ConstraintLayout recipientView;

  @NonNull
  public final BTButton sendButton;

  /**
   * Wrapped separator built from the view with id separator.
   */
  @NonNull
  public final BtSeparatorBinding separator;

  /**
   * Wrapped separator built from the view with id separator_credit; the field name is the
   * camel-cased form of that id.
   */
  @NonNull
  public final BtSeparatorBinding separatorCredit;

  /**
   * Bound from the id total_label, not from the id totalLabel. Mixing the two up would point code
   * at the wrong label while still compiling.
   */
  @NonNull
  public final TextView totalLabel;

  /**
   * Bound from the id totalLabel. The 1 suffix keeps it apart from the field above, which already
   * took the name totalLabel from total_label.
   */
  @NonNull
  public final TextView totalLabel1;

  @NonNull
  public final TextView visibilityTitleLabel;

  /**
   * Private, so instances come only from bind. The parameter order must match the argument list
   * built at the end of bind: many parameters share the type TextView or ConstraintLayout, so a
   * swapped pair would still compile but bind the wrong views.
   */
  private BtCheckoutActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull TextView amountTitleLabel, @NonNull TextView applicableCreditLabel,
      @NonNull BTButton applyCreditButton, @NonNull TextView brandNameLabel,
      @NonNull View btSeparatorBig, @NonNull TextView creditQuestionLabel,
      @NonNull ConstraintLayout creditView, @NonNull ConstraintLayout dragHandle,
      @NonNull ConstraintLayout draggableView, @NonNull ConstraintLayout enterPromoCodeView,
      @NonNull TextView giftAmountLabel, @NonNull ImageView giftImage,
      @NonNull TextView giftTitleLabel, @NonNull BTButton giftVisibilityButton,
      @NonNull BTNavigationHeader headerView,
      @NonNull BtSeparatorBinding perksPointsSeparatorView,
      @NonNull TextView perksPointsTextView, @NonNull TextView perksPointsTextViewTitle,
      @NonNull ConstraintLayout perksPointsView,
      @NonNull TextView promoCodeAcceptedMessageTextView,
      @NonNull ConstraintLayout promoCodeAcceptedMessageView,
      @NonNull ImageButton promoCodeButton, @NonNull EditText promoCodeEditText,
      @NonNull TextView promoCodeQuestionLabel, @NonNull ConstraintLayout promoCodeView,
      @NonNull TextView promoDiscountLabel, @NonNull BtSeparatorBinding promoSeparatorView,
      @NonNull ProgressBar promoSpinnerView, @NonNull BTUserAvatar recipientAvatar,
      @NonNull TextView recipientZenretixNameTextView,
      @NonNull TextView recipientZenretixUsernameTextView,
      @NonNull TextView recipientPhoneNumberLabel, @NonNull TextView recipientTitleLabel,
      @NonNull ConstraintLayout recipientView, @NonNull BTButton sendButton,
      @NonNull BtSeparatorBinding separator, @NonNull BtSeparatorBinding separatorCredit,
      @NonNull TextView totalLabel, @NonNull TextView totalLabel1,
      @NonNull TextView visibilityTitleLabel) {
    this.rootView = rootView;
    this.amountTitleLabel = amountTitleLabel;
    this.applicableCreditLabel = applicableCreditLabel;
    this.applyCreditButton = applyCreditButton;
    this.brandNameLabel = brandNameLabel;
    this.btSeparatorBig = btSeparatorBig;
    this.creditQuestionLabel = creditQuestionLabel;
    this.creditView = creditView;
    this.dragHandle = dragHandle;
    this.draggableView = draggableView;
    this.enterPromoCodeView = enterPromoCodeView;
    this.giftAmountLabel = giftAmountLabel;
    this.giftImage = giftImage;
    this.giftTitleLabel = giftTitleLabel;
    this.giftVisibilityButton = giftVisibilityButton;
    this.headerView = headerView;
    this.perksPointsSeparatorView = perksPointsSeparatorView;
    this.perksPointsTextView = perksPointsTextView;
    this.perksPointsTextViewTitle = perksPointsTextViewTitle;
    this.perksPointsView = perksPointsView;
    this.promoCodeAcceptedMessageTextView = promoCodeAcceptedMessageTextView;
    this.promoCodeAcceptedMessageView = promoCodeAcceptedMessageView;
    this.promoCodeButton = promoCodeButton;
    this.promoCodeEditText = promoCodeEditText;
    this.promoCodeQuestionLabel = promoCodeQuestionLabel;
    this.promoCodeView = promoCodeView;
    this.promoDiscountLabel = promoDiscountLabel;
    this.promoSeparatorView = promoSeparatorView;
    this.promoSpinnerView = promoSpinnerView;
    this.recipientAvatar = recipientAvatar;
    this.recipientZenretixNameTextView = recipientZenretixNameTextView;
    this.recipientZenretixUsernameTextView = recipientZenretixUsernameTextView;
    this.recipientPhoneNumberLabel = recipientPhoneNumberLabel;
    this.recipientTitleLabel = recipientTitleLabel;
    this.recipientView = recipientView;
    this.sendButton = sendButton;
    this.separator = separator;
    this.separatorCredit = separatorCredit;
    this.totalLabel = totalLabel;
    this.totalLabel1 = totalLabel1;
    this.visibilityTitleLabel = visibilityTitleLabel;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtCheckoutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container; the
    // caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtCheckoutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand keeps the layout's own root
    // for bind while letting parent shape its layout parameters. attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.bt_checkout_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtCheckoutActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The checks follow field order, and that order decides which id the error names when
      // several views are absent.
      id = R.id.amountTitleLabel;
      TextView amountTitleLabel = rootView.findViewById(id);
      if (amountTitleLabel == null) {
        break missingId;
      }

      id = R.id.applicableCreditLabel;
      TextView applicableCreditLabel = rootView.findViewById(id);
      if (applicableCreditLabel == null) {
        break missingId;
      }

      id = R.id.applyCreditButton;
      BTButton applyCreditButton = rootView.findViewById(id);
      if (applyCreditButton == null) {
        break missingId;
      }

      id = R.id.brandNameLabel;
      TextView brandNameLabel = rootView.findViewById(id);
      if (brandNameLabel == null) {
        break missingId;
      }

      // The resource id uses underscores while the field is camel-cased. Renaming the id in the
      // layout requires changing this reference too.
      id = R.id.bt_separator_big;
      View btSeparatorBig = rootView.findViewById(id);
      if (btSeparatorBig == null) {
        break missingId;
      }

      id = R.id.creditQuestionLabel;
      TextView creditQuestionLabel = rootView.findViewById(id);
      if (creditQuestionLabel == null) {
        break missingId;
      }

      id = R.id.creditView;
      ConstraintLayout creditView = rootView.findViewById(id);
      if (creditView == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ConstraintLayout dragHandle = rootView.findViewById(id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.draggableView;
      ConstraintLayout draggableView = rootView.findViewById(id);
      if (draggableView == null) {
        break missingId;
      }

      id = R.id.enterPromoCodeView;
      ConstraintLayout enterPromoCodeView = rootView.findViewById(id);
      if (enterPromoCodeView == null) {
        break missingId;
      }

      id = R.id.giftAmountLabel;
      TextView giftAmountLabel = rootView.findViewById(id);
      if (giftAmountLabel == null) {
        break missingId;
      }

      id = R.id.giftImage;
      ImageView giftImage = rootView.findViewById(id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.giftTitleLabel;
      TextView giftTitleLabel = rootView.findViewById(id);
      if (giftTitleLabel == null) {
        break missingId;
      }

      id = R.id.giftVisibilityButton;
      BTButton giftVisibilityButton = rootView.findViewById(id);
      if (giftVisibilityButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      // Looked up as a plain View first so the null check can report this id; only a found view is
      // wrapped.
      id = R.id.perksPointsSeparatorView;
      View perksPointsSeparatorView = rootView.findViewById(id);
      if (perksPointsSeparatorView == null) {
        break missingId;
      }
      // The constructor stores this wrapper, not the raw view, in perksPointsSeparatorView.
      BtSeparatorBinding perksPointsSeparatorBinding = BtSeparatorBinding.bind(perksPointsSeparatorView);

      id = R.id.perksPointsTextView;
      TextView perksPointsTextView = rootView.findViewById(id);
      if (perksPointsTextView == null) {
        break missingId;
      }

      id = R.id.perksPointsTextViewTitle;
      TextView perksPointsTextViewTitle = rootView.findViewById(id);
      if (perksPointsTextViewTitle == null) {
        break missingId;
      }

      id = R.id.perksPointsView;
      ConstraintLayout perksPointsView = rootView.findViewById(id);
      if (perksPointsView == null) {
        break missingId;
      }

      id = R.id.promoCodeAcceptedMessageTextView;
      TextView promoCodeAcceptedMessageTextView = rootView.findViewById(id);
      if (promoCodeAcceptedMessageTextView == null) {
        break missingId;
      }

      id = R.id.promoCodeAcceptedMessageView;
      ConstraintLayout promoCodeAcceptedMessageView = rootView.findViewById(id);
      if (promoCodeAcceptedMessageView == null) {
        break missingId;
      }

      id = R.id.promoCodeButton;
      ImageButton promoCodeButton = rootView.findViewById(id);
      if (promoCodeButton == null) {
        break missingId;
      }

      id = R.id.promoCodeEditText;
      EditText promoCodeEditText = rootView.findViewById(id);
      if (promoCodeEditText == null) {
        break missingId;
      }

      id = R.id.promoCodeQuestionLabel;
      TextView promoCodeQuestionLabel = rootView.findViewById(id);
      if (promoCodeQuestionLabel == null) {
        break missingId;
      }

      id = R.id.promoCodeView;
      ConstraintLayout promoCodeView = rootView.findViewById(id);
      if (promoCodeView == null) {
        break missingId;
      }

      id = R.id.promoDiscountLabel;
      TextView promoDiscountLabel = rootView.findViewById(id);
      if (promoDiscountLabel == null) {
        break missingId;
      }

      id = R.id.promoSeparatorView;
      View promoSeparatorView = rootView.findViewById(id);
      if (promoSeparatorView == null) {
        break missingId;
      }
      // Same pattern: the wrapper, not the raw view, becomes promoSeparatorView.
      BtSeparatorBinding promoSeparatorBinding = BtSeparatorBinding.bind(promoSeparatorView);

      id = R.id.promoSpinnerView;
      ProgressBar promoSpinnerView = rootView.findViewById(id);
      if (promoSpinnerView == null) {
        break missingId;
      }

      id = R.id.recipientAvatar;
      BTUserAvatar recipientAvatar = rootView.findViewById(id);
      if (recipientAvatar == null) {
        break missingId;
      }

      id = R.id.recipientZenretixNameTextView;
      TextView recipientZenretixNameTextView = rootView.findViewById(id);
      if (recipientZenretixNameTextView == null) {
        break missingId;
      }

      id = R.id.recipientZenretixUsernameTextView;
      TextView recipientZenretixUsernameTextView = rootView.findViewById(id);
      if (recipientZenretixUsernameTextView == null) {
        break missingId;
      }

      id = R.id.recipientPhoneNumberLabel;
      TextView recipientPhoneNumberLabel = rootView.findViewById(id);
      if (recipientPhoneNumberLabel == null) {
        break missingId;
      }

      id = R.id.recipientTitleLabel;
      TextView recipientTitleLabel = rootView.findViewById(id);
      if (recipientTitleLabel == null) {
        break missingId;
      }

      id = R.id.recipientView;
      ConstraintLayout recipientView = rootView.findViewById(id);
      if (recipientView == null) {
        break missingId;
      }

      id = R.id.sendButton;
      BTButton sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }
      // The local named separator is the raw view; only separatorBinding reaches the constructor.
      BtSeparatorBinding separatorBinding = BtSeparatorBinding.bind(separator);

      // The id separator_credit maps to the field separatorCredit.
      id = R.id.separator_credit;
      View separatorCredit = rootView.findViewById(id);
      if (separatorCredit == null) {
        break missingId;
      }
      // As with the other separators, the wrapper is what the constructor stores.
      BtSeparatorBinding separatorCreditBinding = BtSeparatorBinding.bind(separatorCredit);

      // The id total_label feeds the field totalLabel.
      id = R.id.total_label;
      TextView totalLabel = rootView.findViewById(id);
      if (totalLabel == null) {
        break missingId;
      }

      // The id totalLabel feeds the field totalLabel1. The local is named to match the field
      // rather than the id.
      id = R.id.totalLabel;
      TextView totalLabel1 = rootView.findViewById(id);
      if (totalLabel1 == null) {
        break missingId;
      }

      id = R.id.visibilityTitleLabel;
      TextView visibilityTitleLabel = rootView.findViewById(id);
      if (visibilityTitleLabel == null) {
        break missingId;
      }

      // Reached only after all forty views are found. The four separators are passed as their
      // bindings, and the cast requires the root to be a BTConstraintLayout.
      return new BtCheckoutActivityBinding((BTConstraintLayout) rootView, amountTitleLabel,
          applicableCreditLabel, applyCreditButton, brandNameLabel, btSeparatorBig,
          creditQuestionLabel, creditView, dragHandle, draggableView, enterPromoCodeView,
          giftAmountLabel, giftImage, giftTitleLabel, giftVisibilityButton, headerView,
          perksPointsSeparatorBinding, perksPointsTextView, perksPointsTextViewTitle,
          perksPointsView, promoCodeAcceptedMessageTextView, promoCodeAcceptedMessageView,
          promoCodeButton, promoCodeEditText, promoCodeQuestionLabel, promoCodeView,
          promoDiscountLabel, promoSeparatorBinding, promoSpinnerView, recipientAvatar,
          recipientZenretixNameTextView, recipientZenretixUsernameTextView, recipientPhoneNumberLabel,
          recipientTitleLabel, recipientView, sendButton, separatorBinding, separatorCreditBinding,
          totalLabel, totalLabel1, visibilityTitleLabel);
    }
    // Names the first absent view. For example, if promoCodeEditText and sendButton were both
    // absent, the break at promoCodeEditText leaves id on that view, so the message names
    // promoCodeEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
