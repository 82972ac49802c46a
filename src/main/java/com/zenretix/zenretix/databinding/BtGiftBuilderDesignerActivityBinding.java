/*
 * Gathers typed references to the views of the gift builder designer layout: the amount picker,
 * delivery date entry, the gift designer, the visibility control, recipient details and
 * navigation. inflate builds the tree from R.layout.bt_gift_builder_designer_activity and hands
 * its root to bind. bind checks each required ID in turn and passes the results to the private
 * constructor only when all of them are present. Two entries are not plain child lookups:
 * rootLayout is the root view itself, and separator is a nested binding that
 * BtSeparatorBinding.bind creates over the view found under R.id.separator. The first absent ID
 * ends the lookup with a NullPointerException that names it.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zenretix.zenretix.btcomponents.BTUserAvatar;
import com.zenretix.zenretix.lib.designer.BTGiftDesigner;

/**
 * Every field is final and assigned once by the private constructor, and only bind calls that
 * constructor, so each view field refers to a view bind located.
 */
public final class BtGiftBuilderDesignerActivityBinding implements ViewBinding {
  /**
   * Exposed through getRoot; the public rootLayout field refers to this same object.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTAmountPicker amountPicker;

  @NonNull
  public final ConstraintLayout amountPickerButton;

  @NonNull
  public final ConstraintLayout amountPickerContainer;

  @NonNull
  public final TextView amountTitleLabel;

  @NonNull
  public final TextView brandNameLabel;

  @NonNull
  public final LinearLayout deliveryDateContainer;

  @NonNull
  public final EditText deliveryDateEditText;

  @NonNull
  public final TextView deliveryDateMessageTextView;

  @NonNull
  public final TextView deliveryDateTextView;

  @NonNull
  public final BTButton designerDoneButton;

  @NonNull
  public final ConstraintLayout designerDoneButtonLayout;

  @NonNull
  public final TextView giftAmountLabel;

  @NonNull
  public final BTGiftDesigner giftDesigner;

  @NonNull
  public final TextView giftTitleLabel;

  @NonNull
  public final BTButton giftVisibilityButton;

  @NonNull
  public final BTNavigationHeader headerView;

  /**
   * Typed as a plain View because bind looks it up without a cast, so a view of any class under
   * this ID is accepted.
   */
  @NonNull
  public final View keyboardContainer;

  @NonNull
  public final BTButton nextButton;

  @NonNull
  public final BTUserAvatar recipientAvatar;

  @NonNull
  public final TextView recipientZenretixNameTextView;

  @NonNull
  public final TextView recipientZenretixUsernameTextView;

  @NonNull
  public final TextView recipientPhoneNumberLabel;

  @NonNull
  public final ScrollView recipientScrollView;

  @NonNull
  public final TextView recipientTitleLabel;

  @NonNull
  public final ConstraintLayout recipientView;

  /**
   * The same object as rootView, cast once in bind, so callers can reach it through this typed
   * field as well as through getRoot.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  /**
   * Holds a binding for an included layout rather than a view; its own fields come from
   * BtSeparatorBinding.bind, not from this class.
   */
  @NonNull
  public final BtSeparatorBinding separator;

  @NonNull
  public final TextView visibilityTitleLabel;

  /**
   * Argument order matches field order. Several parameters share a type (many TextViews, three
   * BTButtons, four ConstraintLayouts), so a swapped pair would compile but bind the wrong view.
   */
  private BtGiftBuilderDesignerActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTAmountPicker amountPicker, @NonNull ConstraintLayout amountPickerButton,
      @NonNull ConstraintLayout amountPickerContainer, @NonNull TextView amountTitleLabel,
      @NonNull TextView brandNameLabel, @NonNull LinearLayout deliveryDateContainer,
      @NonNull EditText deliveryDateEditText, @NonNull TextView deliveryDateMessageTextView,
      @NonNull TextView deliveryDateTextView, @NonNull BTButton designerDoneButton,
      @NonNull ConstraintLayout designerDoneButtonLayout, @NonNull TextView giftAmountLabel,
      @NonNull BTGiftDesigner giftDesigner, @NonNull TextView giftTitleLabel,
      @NonNull BTButton giftVisibilityButton, @NonNull BTNavigationHeader headerView,
      @NonNull View keyboardContainer, @NonNull BTButton nextButton,
      @NonNull BTUserAvatar recipientAvatar, @NonNull TextView recipientZenretixNameTextView,
      @NonNull TextView recipientZenretixUsernameTextView,
      @NonNull TextView recipientPhoneNumberLabel, @NonNull ScrollView recipientScrollView,
      @NonNull TextView recipientTitleLabel, @NonNull ConstraintLayout recipientView,
      @NonNull BTConstraintLayout rootLayout, @NonNull BtSeparatorBinding separator,
      @NonNull TextView visibilityTitleLabel) {
    this.rootView = rootView;
    this.amountPicker = amountPicker;
    this.amountPickerButton = amountPickerButton;
    this.amountPickerContainer = amountPickerContainer;
    this.amountTitleLabel = amountTitleLabel;
    this.brandNameLabel = brandNameLabel;
    this.deliveryDateContainer = deliveryDateContainer;
    this.deliveryDateEditText = deliveryDateEditText;
    this.deliveryDateMessageTextView = deliveryDateMessageTextView;
    this.deliveryDateTextView = deliveryDateTextView;
    this.designerDoneButton = designerDoneButton;
    this.designerDoneButtonLayout = designerDoneButtonLayout;
    this.giftAmountLabel = giftAmountLabel;
    this.giftDesigner = giftDesigner;
    this.giftTitleLabel = giftTitleLabel;
    this.giftVisibilityButton = giftVisibilityButton;
    this.headerView = headerView;
    this.keyboardContainer = keyboardContainer;
    this.nextButton = nextButton;
    this.recipientAvatar = recipientAvatar;
    this.recipientZenretixNameTextView = recipientZenretixNameTextView;
    this.recipientZenretixUsernameTextView = recipientZenretixUsernameTextView;
    this.recipientPhoneNumberLabel = recipientPhoneNumberLabel;
    this.recipientScrollView = recipientScrollView;
    this.recipientTitleLabel = recipientTitleLabel;
    this.recipientView = recipientView;
    this.rootLayout = rootLayout;
    this.separator = separator;
    this.visibilityTitleLabel = visibilityTitleLabel;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    // Returns the root that was handed to bind, the same object as rootLayout.
    return rootView;
  }

  @NonNull
  public static BtGiftBuilderDesignerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no layout parameters from a container until one
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtGiftBuilderDesignerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false lets the inflater derive the root's layout
    // parameters from parent while still returning the layout root. The explicit addView does the
    // attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bt_gift_builder_designer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static BtGiftBuilderDesignerActivityBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so at a break it holds the ID that was not found.
    int id;
    // Any break skips the return and lands on the error code after the block. The block is left
    // normally only through the return.
    missingId: {
      id = R.id.amountPicker;
      BTAmountPicker amountPicker = (BTAmountPicker) rootView.findViewById(id);
      if (amountPicker == null) {
        break missingId;
      }

      id = R.id.amountPickerButton;
      ConstraintLayout amountPickerButton = (ConstraintLayout) rootView.findViewById(id);
      if (amountPickerButton == null) {
        break missingId;
      }

      id = R.id.amountPickerContainer;
      ConstraintLayout amountPickerContainer = (ConstraintLayout) rootView.findViewById(id);
      if (amountPickerContainer == null) {
        break missingId;
      }

      id = R.id.amountTitleLabel;
      TextView amountTitleLabel = (TextView) rootView.findViewById(id);
      if (amountTitleLabel == null) {
        break missingId;
      }

      id = R.id.brandNameLabel;
      TextView brandNameLabel = (TextView) rootView.findViewById(id);
      if (brandNameLabel == null) {
        break missingId;
      }

      id = R.id.deliveryDateContainer;
      LinearLayout deliveryDateContainer = (LinearLayout) rootView.findViewById(id);
      if (deliveryDateContainer == null) {
        break missingId;
      }

      id = R.id.deliveryDateEditText;
      EditText deliveryDateEditText = (EditText) rootView.findViewById(id);
      if (deliveryDateEditText == null) {
        break missingId;
      }

      id = R.id.deliveryDateMessageTextView;
      TextView deliveryDateMessageTextView = (TextView) rootView.findViewById(id);
      if (deliveryDateMessageTextView == null) {
        break missingId;
      }

      id = R.id.deliveryDateTextView;
      TextView deliveryDateTextView = (TextView) rootView.findViewById(id);
      if (deliveryDateTextView == null) {
        break missingId;
      }

      id = R.id.designerDoneButton;
      BTButton designerDoneButton = (BTButton) rootView.findViewById(id);
      if (designerDoneButton == null) {
        break missingId;
      }

      id = R.id.designerDoneButtonLayout;
      ConstraintLayout designerDoneButtonLayout = (ConstraintLayout) rootView.findViewById(id);
      if (designerDoneButtonLayout == null) {
        break missingId;
      }

      id = R.id.giftAmountLabel;
      TextView giftAmountLabel = (TextView) rootView.findViewById(id);
      if (giftAmountLabel == null) {
        break missingId;
      }

      id = R.id.giftDesigner;
      BTGiftDesigner giftDesigner = (BTGiftDesigner) rootView.findViewById(id);
      if (giftDesigner == null) {
        break missingId;
      }

      id = R.id.giftTitleLabel;
      TextView giftTitleLabel = (TextView) rootView.findViewById(id);
      if (giftTitleLabel == null) {
        break missingId;
      }

      id = R.id.giftVisibilityButton;
      BTButton giftVisibilityButton = (BTButton) rootView.findViewById(id);
      if (giftVisibilityButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = (BTNavigationHeader) rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.keyboardContainer;
      // There is no cast here, so unlike the other lookups this one can fail only when the view is
      // absent, never because of its class.
      View keyboardContainer = rootView.findViewById(id);
      if (keyboardContainer == null) {
        break missingId;
      }

      id = R.id.nextButton;
      BTButton nextButton = (BTButton) rootView.findViewById(id);
      if (nextButton == null) {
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

      id = R.id.recipientPhoneNumberLabel;
      TextView recipientPhoneNumberLabel = (TextView) rootView.findViewById(id);
      if (recipientPhoneNumberLabel == null) {
        break missingId;
      }

      id = R.id.recipientScrollView;
      ScrollView recipientScrollView = (ScrollView) rootView.findViewById(id);
      if (recipientScrollView == null) {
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

      // No lookup happens here: the root itself serves as rootLayout, so id is not updated and
      // this step cannot break out. A root of any other class raises ClassCastException.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.separator;
      // The separator is checked for presence first, so a missing one is reported through the same
      // named-ID error as the other views. Only then is it wrapped in its own binding.
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }
      // Whatever BtSeparatorBinding.bind requires of the separator's children is checked inside
      // that call, not here.
      BtSeparatorBinding binding_separator = BtSeparatorBinding.bind(separator);

      // Looked up last, after the nested separator binding has already been created.
      id = R.id.visibilityTitleLabel;
      TextView visibilityTitleLabel = (TextView) rootView.findViewById(id);
      if (visibilityTitleLabel == null) {
        break missingId;
      }

      // Reached only when all twenty-seven looked-up views exist. rootLayout is passed twice: once
      // as the private root and once for the public rootLayout field.
      return new BtGiftBuilderDesignerActivityBinding(rootLayout, amountPicker,
          amountPickerButton, amountPickerContainer, amountTitleLabel, brandNameLabel,
          deliveryDateContainer, deliveryDateEditText, deliveryDateMessageTextView,
          deliveryDateTextView, designerDoneButton, designerDoneButtonLayout, giftAmountLabel,
          giftDesigner, giftTitleLabel, giftVisibilityButton, headerView, keyboardContainer,
          nextButton, recipientAvatar, recipientZenretixNameTextView, recipientZenretixUsernameTextView,
          recipientPhoneNumberLabel, recipientScrollView, recipientTitleLabel, recipientView,
          rootLayout, binding_separator, visibilityTitleLabel);
    }
    // getResourceName gives the ID's full "package:type/entry" name, so with giftDesigner absent
    // the message would name that entry rather than print a number. Views after the first missing
    // one are never checked, so each call reports only one absence.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
