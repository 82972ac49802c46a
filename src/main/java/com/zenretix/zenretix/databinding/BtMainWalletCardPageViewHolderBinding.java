/*
 * Wraps one inflated card-page layout and exposes its child views as typed, final fields so
 * callers need no lookups of their own. Both inflate overloads inflate
 * R.layout.bt_main_wallet_card_page_view_holder, optionally add the result to a parent, and hand
 * the root to bind. bind finds each required child by id, casts it to the field's type, and passes
 * them all to the private constructor in a fixed order. If any lookup comes back null, bind throws
 * instead of returning a partly filled binding. After construction the object is only read;
 * getRoot returns the layout's top-level ConstraintLayout.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;

/**
 * Holds references only and never changes them: every field is final and is set once in the
 * constructor, which only bind calls, so a binding instance always has all of its views present.
 */
@SuppressWarnings("validation")
public final class BtMainWalletCardPageViewHolderBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot to satisfy ViewBinding; it is the same object as
   * parentView below.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is filled by bind from rootView.findViewById with the matching R.id
   * constant, so the field's declared type must match the class of that view in the layout.
   */
  @NonNull
  public final BTButton archiveCardButton;

  @NonNull
  public final TextView brandDisplayNameLabel;

  @NonNull
  public final TextView cardBalanceLabel;

  /**
   * A nested ConstraintLayout found by id, unlike parentView, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout cardDetailsView;

  @NonNull
  public final ImageView cardExpiryImageView;

  @NonNull
  public final TextView cardExpiryTextView;

  @NonNull
  public final LinearLayout cardExpiryView;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final BTButton exchangeButton;

  @NonNull
  public final RelativeLayout expiryDateAndTimerView;

  /**
   * Declared as a plain Button, while most other buttons here are BTButton; findViewById accepts
   * any view whose class can be assigned to Button.
   */
  @NonNull
  public final Button learnMoreButton;

  @NonNull
  public final BTButton loyaltyCardDonateButton;

  @NonNull
  public final RelativeLayout loyaltyCardDonateButtonView;

  @NonNull
  public final BTButton loyaltyCardHowToEarnButton;

  @NonNull
  public final RelativeLayout loyaltyCardHowToEarnButtonView;

  @NonNull
  public final BTButton loyaltyCardJoinButton;

  @NonNull
  public final RelativeLayout loyaltyCardJoinButtonView;

  @NonNull
  public final TextView loyaltyCardPointsTextView;

  @NonNull
  public final TextView loyaltyCardPointsTitleTextView;

  @NonNull
  public final LinearLayout loyaltyCardPointsView;

  @NonNull
  public final BTButton loyaltyCardRedeemButton;

  @NonNull
  public final RelativeLayout loyaltyCardRedeemButtonView;

  @NonNull
  public final LinearLayout menuButtonsView;

  /**
   * Not looked up by id: bind fills it by casting the root view, so it always refers to the same
   * object as rootView and getRoot().
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final BTButton payButton;

  @NonNull
  public final TextView pendingLabel;

  /**
   * The five pointsMeterAmount fields, along with the pointsMeterLine and pointsMeterPoints fields
   * below, are each separate views with separate ids, numbered 1 to 5; bind requires all fifteen
   * and fails if any single one is absent.
   */
  @NonNull
  public final TextView pointsMeterAmount1TextVew;

  @NonNull
  public final TextView pointsMeterAmount2TextVew;

  @NonNull
  public final TextView pointsMeterAmount3TextVew;

  @NonNull
  public final TextView pointsMeterAmount4TextVew;

  @NonNull
  public final TextView pointsMeterAmount5TextVew;

  /**
   * Typed as plain View, so any view class in the layout satisfies the lookup; only View methods
   * are available without a cast.
   */
  @NonNull
  public final View pointsMeterLine1View;

  @NonNull
  public final View pointsMeterLine2View;

  @NonNull
  public final View pointsMeterLine3View;

  @NonNull
  public final View pointsMeterLine4View;

  @NonNull
  public final View pointsMeterLine5View;

  @NonNull
  public final TextView pointsMeterPoints1TextVew;

  @NonNull
  public final TextView pointsMeterPoints2TextVew;

  @NonNull
  public final TextView pointsMeterPoints3TextVew;

  @NonNull
  public final TextView pointsMeterPoints4TextVew;

  @NonNull
  public final TextView pointsMeterPoints5TextVew;

  /**
   * One ProgressBar inside pointsMeterView; bind only locates it and sets no progress or range.
   */
  @NonNull
  public final ProgressBar pointsMeterProgressBar;

  @NonNull
  public final RelativeLayout pointsMeterView;

  @NonNull
  public final TextView promoDisclaimerExpiryTextView;

  @NonNull
  public final TextView promoDisclaimerTextView;

  @NonNull
  public final ImageView promoImageView;

  @NonNull
  public final BTButton redeemButton;

  /**
   * Looked up as an ImageView even though the name ends in Button, so only ImageView and View
   * methods are available on it.
   */
  @NonNull
  public final ImageView refreshBalanceButton;

  @NonNull
  public final BTButton regiftButton;

  /**
   * A Space view, which takes up layout room but draws nothing; it is bound like the others and
   * must exist.
   */
  @NonNull
  public final Space scrollBottomSpace;

  @NonNull
  public final ConstraintLayout scrollContentView;

  /**
   * The ScrollView and its content layout are bound separately, so code that changes scrolling or
   * content size can reach both without traversing the tree.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final BTButton shopOnlineButton;

  /**
   * The three timer TextViews and their LinearLayout container are independent lookups; bind does
   * not check that they are nested inside one another.
   */
  @NonNull
  public final TextView timerHoursTextView;

  @NonNull
  public final TextView timerMinutesTextView;

  @NonNull
  public final TextView timerSeparatorTextView;

  @NonNull
  public final LinearLayout timerView;

  @NonNull
  public final BTButton updateCardBalanceButton;

  @NonNull
  public final RelativeLayout useCardButtonsView;

  /**
   * Private so that instances come only from bind, which checks every argument first; the
   * parameter order must match the argument list at the end of bind exactly, because many
   * parameters share a type and a swap would compile but wire the wrong views.
   */
  private BtMainWalletCardPageViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull BTButton archiveCardButton, @NonNull TextView brandDisplayNameLabel,
      @NonNull TextView cardBalanceLabel, @NonNull ConstraintLayout cardDetailsView,
      @NonNull ImageView cardExpiryImageView, @NonNull TextView cardExpiryTextView,
      @NonNull LinearLayout cardExpiryView, @NonNull ImageView cardImage,
      @NonNull BTButton exchangeButton, @NonNull RelativeLayout expiryDateAndTimerView,
      @NonNull Button learnMoreButton, @NonNull BTButton loyaltyCardDonateButton,
      @NonNull RelativeLayout loyaltyCardDonateButtonView,
      @NonNull BTButton loyaltyCardHowToEarnButton,
      @NonNull RelativeLayout loyaltyCardHowToEarnButtonView, @NonNull BTButton loyaltyCardJoinButton,
      @NonNull RelativeLayout loyaltyCardJoinButtonView,
      @NonNull TextView loyaltyCardPointsTextView, @NonNull TextView loyaltyCardPointsTitleTextView,
      @NonNull LinearLayout loyaltyCardPointsView, @NonNull BTButton loyaltyCardRedeemButton,
      @NonNull RelativeLayout loyaltyCardRedeemButtonView, @NonNull LinearLayout menuButtonsView,
      @NonNull ConstraintLayout parentView, @NonNull BTButton payButton,
      @NonNull TextView pendingLabel, @NonNull TextView pointsMeterAmount1TextVew,
      @NonNull TextView pointsMeterAmount2TextVew, @NonNull TextView pointsMeterAmount3TextVew,
      @NonNull TextView pointsMeterAmount4TextVew, @NonNull TextView pointsMeterAmount5TextVew,
      @NonNull View pointsMeterLine1View, @NonNull View pointsMeterLine2View,
      @NonNull View pointsMeterLine3View, @NonNull View pointsMeterLine4View,
      @NonNull View pointsMeterLine5View, @NonNull TextView pointsMeterPoints1TextVew,
      @NonNull TextView pointsMeterPoints2TextVew, @NonNull TextView pointsMeterPoints3TextVew,
      @NonNull TextView pointsMeterPoints4TextVew, @NonNull TextView pointsMeterPoints5TextVew,
      @NonNull ProgressBar pointsMeterProgressBar, @NonNull RelativeLayout pointsMeterView,
      @NonNull TextView promoDisclaimerExpiryTextView, @NonNull TextView promoDisclaimerTextView,
      @NonNull ImageView promoImageView, @NonNull BTButton redeemButton,
      @NonNull ImageView refreshBalanceButton, @NonNull BTButton regiftButton,
      @NonNull Space scrollBottomSpace, @NonNull ConstraintLayout scrollContentView,
      @NonNull ScrollView scrollView, @NonNull BTButton shopOnlineButton,
      @NonNull TextView timerHoursTextView, @NonNull TextView timerMinutesTextView,
      @NonNull TextView timerSeparatorTextView, @NonNull LinearLayout timerView,
      @NonNull BTButton updateCardBalanceButton, @NonNull RelativeLayout useCardButtonsView) {
    // Plain field assignments with no checks; the non-null guarantee comes from bind having
    // already tested each view.
    this.rootView = rootView;
    this.archiveCardButton = archiveCardButton;
    this.brandDisplayNameLabel = brandDisplayNameLabel;
    this.cardBalanceLabel = cardBalanceLabel;
    this.cardDetailsView = cardDetailsView;
    this.cardExpiryImageView = cardExpiryImageView;
    this.cardExpiryTextView = cardExpiryTextView;
    this.cardExpiryView = cardExpiryView;
    this.cardImage = cardImage;
    this.exchangeButton = exchangeButton;
    this.expiryDateAndTimerView = expiryDateAndTimerView;
    this.learnMoreButton = learnMoreButton;
    this.loyaltyCardDonateButton = loyaltyCardDonateButton;
    this.loyaltyCardDonateButtonView = loyaltyCardDonateButtonView;
    this.loyaltyCardHowToEarnButton = loyaltyCardHowToEarnButton;
    this.loyaltyCardHowToEarnButtonView = loyaltyCardHowToEarnButtonView;
    this.loyaltyCardJoinButton = loyaltyCardJoinButton;
    this.loyaltyCardJoinButtonView = loyaltyCardJoinButtonView;
    this.loyaltyCardPointsTextView = loyaltyCardPointsTextView;
    this.loyaltyCardPointsTitleTextView = loyaltyCardPointsTitleTextView;
    this.loyaltyCardPointsView = loyaltyCardPointsView;
    this.loyaltyCardRedeemButton = loyaltyCardRedeemButton;
    this.loyaltyCardRedeemButtonView = loyaltyCardRedeemButtonView;
    this.menuButtonsView = menuButtonsView;
    this.parentView = parentView;
    this.payButton = payButton;
    this.pendingLabel = pendingLabel;
    this.pointsMeterAmount1TextVew = pointsMeterAmount1TextVew;
    this.pointsMeterAmount2TextVew = pointsMeterAmount2TextVew;
    this.pointsMeterAmount3TextVew = pointsMeterAmount3TextVew;
    this.pointsMeterAmount4TextVew = pointsMeterAmount4TextVew;
    this.pointsMeterAmount5TextVew = pointsMeterAmount5TextVew;
    this.pointsMeterLine1View = pointsMeterLine1View;
    this.pointsMeterLine2View = pointsMeterLine2View;
    this.pointsMeterLine3View = pointsMeterLine3View;
    this.pointsMeterLine4View = pointsMeterLine4View;
    this.pointsMeterLine5View = pointsMeterLine5View;
    this.pointsMeterPoints1TextVew = pointsMeterPoints1TextVew;
    this.pointsMeterPoints2TextVew = pointsMeterPoints2TextVew;
    this.pointsMeterPoints3TextVew = pointsMeterPoints3TextVew;
    this.pointsMeterPoints4TextVew = pointsMeterPoints4TextVew;
    this.pointsMeterPoints5TextVew = pointsMeterPoints5TextVew;
    this.pointsMeterProgressBar = pointsMeterProgressBar;
    this.pointsMeterView = pointsMeterView;
    this.promoDisclaimerExpiryTextView = promoDisclaimerExpiryTextView;
    this.promoDisclaimerTextView = promoDisclaimerTextView;
    this.promoImageView = promoImageView;
    this.redeemButton = redeemButton;
    this.refreshBalanceButton = refreshBalanceButton;
    this.regiftButton = regiftButton;
    this.scrollBottomSpace = scrollBottomSpace;
    this.scrollContentView = scrollContentView;
    this.scrollView = scrollView;
    this.shopOnlineButton = shopOnlineButton;
    this.timerHoursTextView = timerHoursTextView;
    this.timerMinutesTextView = timerMinutesTextView;
    this.timerSeparatorTextView = timerSeparatorTextView;
    this.timerView = timerView;
    this.updateCardBalanceButton = updateCardBalanceButton;
    this.useCardButtonsView = useCardButtonsView;
  }

  /**
   * Required by ViewBinding; callers typically add this view to a window or adapter, and it is the
   * same ConstraintLayout as parentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root gets no LayoutParams from a container and its
   * top-level layout attributes have no effect until it is added somewhere.
   */
  @NonNull
  public static BtMainWalletCardPageViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so no addView call is attempted.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when attachToParent is true,
   * parent.addView is called, so parent must be non-null.
   */
  @NonNull
  public static BtMainWalletCardPageViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater even when attaching is wanted: with true, the inflater
    // returns the parent rather than the new root, and bind needs the root. A non-null parent is
    // still passed so that LayoutParams matching the parent's type are created for the root.
    View root = inflater.inflate(R.layout.bt_main_wallet_card_page_view_holder, parent, false);
    // Attaches manually after inflation, which adds the root as the last child of parent using the
    // LayoutParams created during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation happens after any attach, so if bind throws, the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Takes any view, not only one from inflate, so a root recycled from elsewhere can be rebound;
   * the root must be a ConstraintLayout and must contain every required id, or this throws.
   */
  @NonNull
  public static BtMainWalletCardPageViewHolderBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing ends the lookup
    // and is reported by its resource name.
    int id;
    // A labeled block: the return at its end is the only normal exit, so control reaches the lines
    // after the block only through a break, which means a lookup failed.
    missingId: {
      // id is assigned before each lookup and read only after a break, so at that point it holds
      // the id of the lookup that failed. For example, if payButton is absent, the first 23
      // lookups and the root cast succeed, id equals R.id.payButton, and the break skips the
      // remaining 34 lookups and the constructor.
      id = R.id.archiveCardButton;
      // findViewById is generic, so the cast to BTButton happens at this assignment; a view with
      // this id but another class throws ClassCastException here rather than reaching the null
      // check.
      BTButton archiveCardButton = rootView.findViewById(id);
      if (archiveCardButton == null) {
        break missingId;
      }

      id = R.id.brandDisplayNameLabel;
      // findViewById searches rootView and all its descendants and returns the first match, so a
      // duplicate id deeper in the tree is never reached by this lookup.
      TextView brandDisplayNameLabel = rootView.findViewById(id);
      if (brandDisplayNameLabel == null) {
        break missingId;
      }

      id = R.id.cardBalanceLabel;
      TextView cardBalanceLabel = rootView.findViewById(id);
      if (cardBalanceLabel == null) {
        break missingId;
      }

      id = R.id.cardDetailsView;
      // A lookup that finds nothing returns null and triggers the break; a view that exists but is
      // hidden still counts as found.
      ConstraintLayout cardDetailsView = rootView.findViewById(id);
      if (cardDetailsView == null) {
        break missingId;
      }

      id = R.id.cardExpiryImageView;
      ImageView cardExpiryImageView = rootView.findViewById(id);
      if (cardExpiryImageView == null) {
        break missingId;
      }

      id = R.id.cardExpiryTextView;
      TextView cardExpiryTextView = rootView.findViewById(id);
      if (cardExpiryTextView == null) {
        break missingId;
      }

      id = R.id.cardExpiryView;
      LinearLayout cardExpiryView = rootView.findViewById(id);
      if (cardExpiryView == null) {
        break missingId;
      }

      id = R.id.cardImage;
      ImageView cardImage = rootView.findViewById(id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.exchangeButton;
      BTButton exchangeButton = rootView.findViewById(id);
      if (exchangeButton == null) {
        break missingId;
      }

      id = R.id.expiryDateAndTimerView;
      RelativeLayout expiryDateAndTimerView = rootView.findViewById(id);
      if (expiryDateAndTimerView == null) {
        break missingId;
      }

      id = R.id.learnMoreButton;
      // Requires a view assignable to Button; a BTButton here would also pass if it extends
      // Button, but that depends on BTButton's own declaration.
      Button learnMoreButton = rootView.findViewById(id);
      if (learnMoreButton == null) {
        break missingId;
      }

      id = R.id.loyaltyCardDonateButton;
      BTButton loyaltyCardDonateButton = rootView.findViewById(id);
      if (loyaltyCardDonateButton == null) {
        break missingId;
      }

      id = R.id.loyaltyCardDonateButtonView;
      RelativeLayout loyaltyCardDonateButtonView = rootView.findViewById(id);
      if (loyaltyCardDonateButtonView == null) {
        break missingId;
      }

      id = R.id.loyaltyCardHowToEarnButton;
      BTButton loyaltyCardHowToEarnButton = rootView.findViewById(id);
      if (loyaltyCardHowToEarnButton == null) {
        break missingId;
      }

      id = R.id.loyaltyCardHowToEarnButtonView;
      RelativeLayout loyaltyCardHowToEarnButtonView = rootView.findViewById(id);
      if (loyaltyCardHowToEarnButtonView == null) {
        break missingId;
      }

      id = R.id.loyaltyCardJoinButton;
      BTButton loyaltyCardJoinButton = rootView.findViewById(id);
      if (loyaltyCardJoinButton == null) {
        break missingId;
      }

      id = R.id.loyaltyCardJoinButtonView;
      RelativeLayout loyaltyCardJoinButtonView = rootView.findViewById(id);
      if (loyaltyCardJoinButtonView == null) {
        break missingId;
      }

      id = R.id.loyaltyCardPointsTextView;
      TextView loyaltyCardPointsTextView = rootView.findViewById(id);
      if (loyaltyCardPointsTextView == null) {
        break missingId;
      }

      id = R.id.loyaltyCardPointsTitleTextView;
      TextView loyaltyCardPointsTitleTextView = rootView.findViewById(id);
      if (loyaltyCardPointsTitleTextView == null) {
        break missingId;
      }

      // The container and its inner text views are checked separately, so removing only the
      // container from the layout still fails here even if its children remain elsewhere.
      id = R.id.loyaltyCardPointsView;
      LinearLayout loyaltyCardPointsView = rootView.findViewById(id);
      if (loyaltyCardPointsView == null) {
        break missingId;
      }

      id = R.id.loyaltyCardRedeemButton;
      BTButton loyaltyCardRedeemButton = rootView.findViewById(id);
      if (loyaltyCardRedeemButton == null) {
        break missingId;
      }

      id = R.id.loyaltyCardRedeemButtonView;
      RelativeLayout loyaltyCardRedeemButtonView = rootView.findViewById(id);
      if (loyaltyCardRedeemButtonView == null) {
        break missingId;
      }

      id = R.id.menuButtonsView;
      LinearLayout menuButtonsView = rootView.findViewById(id);
      if (menuButtonsView == null) {
        break missingId;
      }

      // Uses the root directly with no lookup and no change to id; if the root is not a
      // ConstraintLayout, this cast throws ClassCastException instead of the missing-view
      // exception.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      // payButton is the 24th of the 58 id lookups; nothing else in this method differs for
      // lookups that come after the root cast.
      id = R.id.payButton;
      BTButton payButton = rootView.findViewById(id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.pendingLabel;
      TextView pendingLabel = rootView.findViewById(id);
      if (pendingLabel == null) {
        break missingId;
      }

      id = R.id.pointsMeterAmount1TextVew;
      TextView pointsMeterAmount1TextVew = rootView.findViewById(id);
      if (pointsMeterAmount1TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterAmount2TextVew;
      TextView pointsMeterAmount2TextVew = rootView.findViewById(id);
      if (pointsMeterAmount2TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterAmount3TextVew;
      TextView pointsMeterAmount3TextVew = rootView.findViewById(id);
      if (pointsMeterAmount3TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterAmount4TextVew;
      TextView pointsMeterAmount4TextVew = rootView.findViewById(id);
      if (pointsMeterAmount4TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterAmount5TextVew;
      TextView pointsMeterAmount5TextVew = rootView.findViewById(id);
      if (pointsMeterAmount5TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterLine1View;
      // Declared as View, so the assignment needs no narrowing and only a null result can fail
      // this step.
      View pointsMeterLine1View = rootView.findViewById(id);
      if (pointsMeterLine1View == null) {
        break missingId;
      }

      id = R.id.pointsMeterLine2View;
      View pointsMeterLine2View = rootView.findViewById(id);
      if (pointsMeterLine2View == null) {
        break missingId;
      }

      id = R.id.pointsMeterLine3View;
      View pointsMeterLine3View = rootView.findViewById(id);
      if (pointsMeterLine3View == null) {
        break missingId;
      }

      id = R.id.pointsMeterLine4View;
      View pointsMeterLine4View = rootView.findViewById(id);
      if (pointsMeterLine4View == null) {
        break missingId;
      }

      id = R.id.pointsMeterLine5View;
      View pointsMeterLine5View = rootView.findViewById(id);
      if (pointsMeterLine5View == null) {
        break missingId;
      }

      id = R.id.pointsMeterPoints1TextVew;
      TextView pointsMeterPoints1TextVew = rootView.findViewById(id);
      if (pointsMeterPoints1TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterPoints2TextVew;
      TextView pointsMeterPoints2TextVew = rootView.findViewById(id);
      if (pointsMeterPoints2TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterPoints3TextVew;
      TextView pointsMeterPoints3TextVew = rootView.findViewById(id);
      if (pointsMeterPoints3TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterPoints4TextVew;
      TextView pointsMeterPoints4TextVew = rootView.findViewById(id);
      if (pointsMeterPoints4TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterPoints5TextVew;
      TextView pointsMeterPoints5TextVew = rootView.findViewById(id);
      if (pointsMeterPoints5TextVew == null) {
        break missingId;
      }

      id = R.id.pointsMeterProgressBar;
      // Must be an instance of ProgressBar or a subclass, or the assignment throws
      // ClassCastException before the null check runs.
      ProgressBar pointsMeterProgressBar = rootView.findViewById(id);
      if (pointsMeterProgressBar == null) {
        break missingId;
      }

      id = R.id.pointsMeterView;
      RelativeLayout pointsMeterView = rootView.findViewById(id);
      if (pointsMeterView == null) {
        break missingId;
      }

      id = R.id.promoDisclaimerExpiryTextView;
      TextView promoDisclaimerExpiryTextView = rootView.findViewById(id);
      if (promoDisclaimerExpiryTextView == null) {
        break missingId;
      }

      id = R.id.promoDisclaimerTextView;
      TextView promoDisclaimerTextView = rootView.findViewById(id);
      if (promoDisclaimerTextView == null) {
        break missingId;
      }

      id = R.id.promoImageView;
      ImageView promoImageView = rootView.findViewById(id);
      if (promoImageView == null) {
        break missingId;
      }

      id = R.id.redeemButton;
      BTButton redeemButton = rootView.findViewById(id);
      if (redeemButton == null) {
        break missingId;
      }

      id = R.id.refreshBalanceButton;
      ImageView refreshBalanceButton = rootView.findViewById(id);
      if (refreshBalanceButton == null) {
        break missingId;
      }

      id = R.id.regiftButton;
      BTButton regiftButton = rootView.findViewById(id);
      if (regiftButton == null) {
        break missingId;
      }

      id = R.id.scrollBottomSpace;
      // Space lookups follow the same rule as the others; a layout that drops this spacer breaks
      // binding even though it draws nothing.
      Space scrollBottomSpace = rootView.findViewById(id);
      if (scrollBottomSpace == null) {
        break missingId;
      }

      id = R.id.scrollContentView;
      ConstraintLayout scrollContentView = rootView.findViewById(id);
      if (scrollContentView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // A ScrollView accepts only one direct child, but bind does not check this or whether
      // scrollContentView sits inside it.
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shopOnlineButton;
      BTButton shopOnlineButton = rootView.findViewById(id);
      if (shopOnlineButton == null) {
        break missingId;
      }

      id = R.id.timerHoursTextView;
      TextView timerHoursTextView = rootView.findViewById(id);
      if (timerHoursTextView == null) {
        break missingId;
      }

      id = R.id.timerMinutesTextView;
      TextView timerMinutesTextView = rootView.findViewById(id);
      if (timerMinutesTextView == null) {
        break missingId;
      }

      id = R.id.timerSeparatorTextView;
      TextView timerSeparatorTextView = rootView.findViewById(id);
      if (timerSeparatorTextView == null) {
        break missingId;
      }

      id = R.id.timerView;
      // The timer container is looked up after its three text views; the order of lookups decides
      // which missing id is reported when several are missing at once.
      LinearLayout timerView = rootView.findViewById(id);
      if (timerView == null) {
        break missingId;
      }

      id = R.id.updateCardBalanceButton;
      BTButton updateCardBalanceButton = rootView.findViewById(id);
      if (updateCardBalanceButton == null) {
        break missingId;
      }

      id = R.id.useCardButtonsView;
      // The last lookup; a failure here still reports only useCardButtonsView, since every earlier
      // view has already been found.
      RelativeLayout useCardButtonsView = rootView.findViewById(id);
      if (useCardButtonsView == null) {
        break missingId;
      }

      // Casts rootView again for the constructor; this cannot fail here because the same cast
      // already succeeded at the parentView line. The argument order mirrors the constructor's
      // parameter list.
      return new BtMainWalletCardPageViewHolderBinding((ConstraintLayout) rootView,
          archiveCardButton, brandDisplayNameLabel, cardBalanceLabel, cardDetailsView,
          cardExpiryImageView, cardExpiryTextView, cardExpiryView, cardImage, exchangeButton,
          expiryDateAndTimerView, learnMoreButton, loyaltyCardDonateButton,
          loyaltyCardDonateButtonView, loyaltyCardHowToEarnButton, loyaltyCardHowToEarnButtonView,
          loyaltyCardJoinButton, loyaltyCardJoinButtonView, loyaltyCardPointsTextView,
          loyaltyCardPointsTitleTextView, loyaltyCardPointsView, loyaltyCardRedeemButton,
          loyaltyCardRedeemButtonView, menuButtonsView, parentView, payButton, pendingLabel,
          pointsMeterAmount1TextVew, pointsMeterAmount2TextVew, pointsMeterAmount3TextVew,
          pointsMeterAmount4TextVew, pointsMeterAmount5TextVew, pointsMeterLine1View,
          pointsMeterLine2View, pointsMeterLine3View, pointsMeterLine4View, pointsMeterLine5View,
          pointsMeterPoints1TextVew, pointsMeterPoints2TextVew, pointsMeterPoints3TextVew,
          pointsMeterPoints4TextVew, pointsMeterPoints5TextVew, pointsMeterProgressBar,
          pointsMeterView, promoDisclaimerExpiryTextView, promoDisclaimerTextView, promoImageView,
          redeemButton, refreshBalanceButton, regiftButton, scrollBottomSpace, scrollContentView,
          scrollView, shopOnlineButton, timerHoursTextView, timerMinutesTextView,
          timerSeparatorTextView, timerView, updateCardBalanceButton, useCardButtonsView);
    }
    // getResourceName returns the full package:type/entry name of the failing id, so the message
    // identifies which layout element is missing. Reached only through a break from the labeled
    // block above.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException, not a checked exception, so callers of inflate and bind are not
    // forced to catch it; a layout missing a required view fails on first binding, with the
    // resource name as the last part of the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
