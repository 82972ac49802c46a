/*
 * Wraps the views of R.layout.bt_account_order_details_activity in one object so callers reach
 * each one through a typed final field instead of repeated id lookups. Control enters through
 * either inflate overload, which inflates the layout and hands the root to bind, or through bind
 * directly when the view hierarchy already exists. bind looks up each view by id under the root,
 * stops at the first missing one and throws, and otherwise passes every view to the private
 * constructor in a fixed order. Nothing is shared between instances, and each call to bind or
 * inflate builds a new binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

/**
 * Every field is final and set once by the constructor, so a binding always points at the same
 * view objects and never sees views added or replaced later. Keeping it alive keeps the whole
 * inflated hierarchy alive too.
 */
public final class BtAccountOrderDetailsActivityBinding implements ViewBinding {
  /**
   * Backs getRoot and holds the same object as rootLayout, because bind casts the one root view
   * for both arguments.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final TextView amountTitleTextView;

  @NonNull
  public final TextView brandTextView;

  /**
   * The only RecyclerView here; bind just finds it and attaches no adapter, so the caller supplies
   * whatever fills it.
   */
  @NonNull
  public final RecyclerView cardsRecyclerView;

  @NonNull
  public final ConstraintLayout cardsView;

  @NonNull
  public final View cardsViewSeparator;

  /**
   * Typed as BTButton, so the layout view with this id must be that class or a subclass; otherwise
   * the implicit cast when bind assigns the result of findViewById throws ClassCastException
   * instead of the missing-view error. The same holds for every typed field.
   */
  @NonNull
  public final BTButton contactSupportButton;

  @NonNull
  public final TextView contactSupportTextButton;

  @NonNull
  public final ConstraintLayout contactSupportView;

  @NonNull
  public final TextView creditTextView;

  @NonNull
  public final TextView creditTitleTextView;

  @NonNull
  public final ConstraintLayout creditView;

  @NonNull
  public final TextView currentAmountTitleTextView;

  @NonNull
  public final TextView currentBrandTitleTextView;

  @NonNull
  public final TextView feeTextView;

  @NonNull
  public final TextView footerTextView;

  @NonNull
  public final ImageView giftImageView;

  @NonNull
  public final ImageView giftImageViewCloseButton;

  @NonNull
  public final TextView giftStatusTextView;

  @NonNull
  public final TextView giftStatusTitleTextView;

  @NonNull
  public final TextView giftTitleTextView;

  /**
   * Read through the BTNavigationHeader type, so callers can use that class's members directly
   * without casting.
   */
  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView orderDateTextView;

  @NonNull
  public final TextView orderDateTitleTextView;

  @NonNull
  public final ConstraintLayout orderDateView;

  @NonNull
  public final TextView orderNumberTextView;

  @NonNull
  public final TextView orderNumberTitleTextView;

  @NonNull
  public final ConstraintLayout orderNumberView;

  @NonNull
  public final TextView orderScheduledTextView;

  @NonNull
  public final TextView orderScheduledTitleTextView;

  @NonNull
  public final ConstraintLayout orderScheduledView;

  @NonNull
  public final TextView orderStatusTextView;

  @NonNull
  public final TextView orderStatusTitleTextView;

  @NonNull
  public final ConstraintLayout orderStatusView;

  @NonNull
  public final TextView paymentMethodTextView;

  @NonNull
  public final TextView paymentMethodTitleTextView;

  @NonNull
  public final ConstraintLayout paymentMethodView;

  @NonNull
  public final ConstraintLayout paymentStatusView;

  @NonNull
  public final ConstraintLayout paypalFeeView;

  @NonNull
  public final TextView paypalTitleTextView;

  @NonNull
  public final TextView promoCodeTextView;

  @NonNull
  public final TextView promoCodeTitleTextView;

  @NonNull
  public final ConstraintLayout promoView;

  @NonNull
  public final TextView recipientTextView;

  @NonNull
  public final TextView recipientTitleTextView;

  @NonNull
  public final ConstraintLayout recipientView;

  @NonNull
  public final View recipientViewSeparator;

  @NonNull
  public final View refundSeparatorView;

  @NonNull
  public final TextView refundTextView;

  @NonNull
  public final TextView refundTitleTextView;

  @NonNull
  public final ConstraintLayout refundView;

  @NonNull
  public final TextView regiftAmountTextView;

  @NonNull
  public final ConstraintLayout regiftView;

  @NonNull
  public final TextView regiftedTextView;

  /**
   * Typed as BTButton like contactSupportButton, while contactSupportTextButton is a plain
   * TextView despite its name, so the two support controls expose different APIs.
   */
  @NonNull
  public final BTButton retryPaymentButton;

  @NonNull
  public final TextView retryPaymentFooterTextView;

  @NonNull
  public final ConstraintLayout retryPaymentView;

  /**
   * Not found by id: bind casts the root view itself into this field, so rootLayout == getRoot()
   * for every binding.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final View scrollSeparatorView;

  /**
   * Typed as the framework ScrollView, so the layout element with this id must be a ScrollView or
   * subclass for bind to succeed.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final TextView totalTitleTextView;

  @NonNull
  public final ConstraintLayout totalView;

  /**
   * Private, so bind is the only way to build a binding and every argument has already been
   * checked non-null. Most parameters share the types TextView or ConstraintLayout, so swapping
   * two neighbours in the call in bind still compiles and silently wires a field to the wrong
   * view; keep the argument order and the parameter order in step.
   */
  private BtAccountOrderDetailsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull TextView amountTextView, @NonNull TextView amountTitleTextView,
      @NonNull TextView brandTextView, @NonNull RecyclerView cardsRecyclerView,
      @NonNull ConstraintLayout cardsView, @NonNull View cardsViewSeparator,
      @NonNull BTButton contactSupportButton, @NonNull TextView contactSupportTextButton,
      @NonNull ConstraintLayout contactSupportView, @NonNull TextView creditTextView,
      @NonNull TextView creditTitleTextView, @NonNull ConstraintLayout creditView,
      @NonNull TextView currentAmountTitleTextView, @NonNull TextView currentBrandTitleTextView,
      @NonNull TextView feeTextView, @NonNull TextView footerTextView,
      @NonNull ImageView giftImageView, @NonNull ImageView giftImageViewCloseButton,
      @NonNull TextView giftStatusTextView, @NonNull TextView giftStatusTitleTextView,
      @NonNull TextView giftTitleTextView, @NonNull BTNavigationHeader headerView,
      @NonNull TextView orderDateTextView, @NonNull TextView orderDateTitleTextView,
      @NonNull ConstraintLayout orderDateView, @NonNull TextView orderNumberTextView,
      @NonNull TextView orderNumberTitleTextView, @NonNull ConstraintLayout orderNumberView,
      @NonNull TextView orderScheduledTextView, @NonNull TextView orderScheduledTitleTextView,
      @NonNull ConstraintLayout orderScheduledView, @NonNull TextView orderStatusTextView,
      @NonNull TextView orderStatusTitleTextView, @NonNull ConstraintLayout orderStatusView,
      @NonNull TextView paymentMethodTextView, @NonNull TextView paymentMethodTitleTextView,
      @NonNull ConstraintLayout paymentMethodView, @NonNull ConstraintLayout paymentStatusView,
      @NonNull ConstraintLayout paypalFeeView, @NonNull TextView paypalTitleTextView,
      @NonNull TextView promoCodeTextView, @NonNull TextView promoCodeTitleTextView,
      @NonNull ConstraintLayout promoView, @NonNull TextView recipientTextView,
      @NonNull TextView recipientTitleTextView, @NonNull ConstraintLayout recipientView,
      @NonNull View recipientViewSeparator, @NonNull View refundSeparatorView,
      @NonNull TextView refundTextView, @NonNull TextView refundTitleTextView,
      @NonNull ConstraintLayout refundView, @NonNull TextView regiftAmountTextView,
      @NonNull ConstraintLayout regiftView, @NonNull TextView regiftedTextView,
      @NonNull BTButton retryPaymentButton, @NonNull TextView retryPaymentFooterTextView,
      @NonNull ConstraintLayout retryPaymentView, @NonNull BTConstraintLayout rootLayout,
      @NonNull View scrollSeparatorView, @NonNull ScrollView scrollView,
      @NonNull TextView totalTextView, @NonNull TextView totalTitleTextView,
      @NonNull ConstraintLayout totalView) {
    // Plain field stores with no checks; the non-null guarantees come from bind's lookups, not
    // from this constructor.
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.amountTitleTextView = amountTitleTextView;
    this.brandTextView = brandTextView;
    this.cardsRecyclerView = cardsRecyclerView;
    this.cardsView = cardsView;
    this.cardsViewSeparator = cardsViewSeparator;
    this.contactSupportButton = contactSupportButton;
    this.contactSupportTextButton = contactSupportTextButton;
    this.contactSupportView = contactSupportView;
    this.creditTextView = creditTextView;
    this.creditTitleTextView = creditTitleTextView;
    this.creditView = creditView;
    this.currentAmountTitleTextView = currentAmountTitleTextView;
    this.currentBrandTitleTextView = currentBrandTitleTextView;
    this.feeTextView = feeTextView;
    this.footerTextView = footerTextView;
    this.giftImageView = giftImageView;
    this.giftImageViewCloseButton = giftImageViewCloseButton;
    this.giftStatusTextView = giftStatusTextView;
    this.giftStatusTitleTextView = giftStatusTitleTextView;
    this.giftTitleTextView = giftTitleTextView;
    this.headerView = headerView;
    this.orderDateTextView = orderDateTextView;
    this.orderDateTitleTextView = orderDateTitleTextView;
    this.orderDateView = orderDateView;
    this.orderNumberTextView = orderNumberTextView;
    this.orderNumberTitleTextView = orderNumberTitleTextView;
    this.orderNumberView = orderNumberView;
    this.orderScheduledTextView = orderScheduledTextView;
    this.orderScheduledTitleTextView = orderScheduledTitleTextView;
    this.orderScheduledView = orderScheduledView;
    this.orderStatusTextView = orderStatusTextView;
    this.orderStatusTitleTextView = orderStatusTitleTextView;
    this.orderStatusView = orderStatusView;
    this.paymentMethodTextView = paymentMethodTextView;
    this.paymentMethodTitleTextView = paymentMethodTitleTextView;
    this.paymentMethodView = paymentMethodView;
    this.paymentStatusView = paymentStatusView;
    this.paypalFeeView = paypalFeeView;
    this.paypalTitleTextView = paypalTitleTextView;
    this.promoCodeTextView = promoCodeTextView;
    this.promoCodeTitleTextView = promoCodeTitleTextView;
    this.promoView = promoView;
    this.recipientTextView = recipientTextView;
    this.recipientTitleTextView = recipientTitleTextView;
    this.recipientView = recipientView;
    this.recipientViewSeparator = recipientViewSeparator;
    this.refundSeparatorView = refundSeparatorView;
    this.refundTextView = refundTextView;
    this.refundTitleTextView = refundTitleTextView;
    this.refundView = refundView;
    this.regiftAmountTextView = regiftAmountTextView;
    this.regiftView = regiftView;
    this.regiftedTextView = regiftedTextView;
    this.retryPaymentButton = retryPaymentButton;
    this.retryPaymentFooterTextView = retryPaymentFooterTextView;
    this.retryPaymentView = retryPaymentView;
    // Receives the same reference as rootView, giving two names for the root.
    this.rootLayout = rootLayout;
    this.scrollSeparatorView = scrollSeparatorView;
    this.scrollView = scrollView;
    this.totalTextView = totalTextView;
    this.totalTitleTextView = totalTitleTextView;
    this.totalView = totalView;
  }

  /**
   * Narrows ViewBinding's View return type to BTConstraintLayout, so callers get the concrete root
   * type without a cast, for example to pass to setContentView.
   */
  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    // Returns the stored root directly, the same object on every call for this binding.
    return rootView;
  }

  /**
   * For callers with no parent, such as an activity content view: the root is inflated without a
   * parent, so LayoutInflater creates no LayoutParams for it from a parent.
   */
  @NonNull
  public static BtAccountOrderDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null with false never reaches the addView branch, so the missing parent causes no
    // failure here.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is then called on it.
   * When it is false, a non-null parent only supplies LayoutParams for the root.
   */
  @NonNull
  public static BtAccountOrderDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot fixed at false even when the caller asks to attach. With a
    // non-null parent, LayoutInflater still builds the root's LayoutParams from that parent's
    // type, and because the root view itself is returned, bind can be given it rather than the
    // parent.
    View root = inflater.inflate(R.layout.bt_account_order_details_activity, parent, false);
    // Attaching by hand after inflation gives the same placement as attachToRoot true, while
    // keeping the root view as the value handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view is reported by bind's exception, which propagates out of inflate; by then an
    // attached root has already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds every required id, including a hierarchy inflated
   * elsewhere. findViewById searches the root and its descendants and returns the first match, so
   * duplicate ids bind the first one found. There is no caching, and calling it twice gives two
   * bindings over the same views.
   */
  @NonNull
  public static BtAccountOrderDetailsActivityBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block used as a single exit: every failed lookup breaks out to the code after the
    // block, and only a fully successful pass reaches the return inside it.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so if two views are missing, only
      // the earlier one in this order is reported. For example, with both feeTextView and
      // totalView absent, the message names feeTextView.
      id = R.id.amountTextView;
      TextView amountTextView = rootView.findViewById(id);
      // Each null check is what lets the fields be marked @NonNull: a binding is never built with
      // a missing view.
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.amountTitleTextView;
      TextView amountTitleTextView = rootView.findViewById(id);
      if (amountTitleTextView == null) {
        break missingId;
      }

      id = R.id.brandTextView;
      TextView brandTextView = rootView.findViewById(id);
      if (brandTextView == null) {
        break missingId;
      }

      id = R.id.cardsRecyclerView;
      RecyclerView cardsRecyclerView = rootView.findViewById(id);
      if (cardsRecyclerView == null) {
        break missingId;
      }

      id = R.id.cardsView;
      ConstraintLayout cardsView = rootView.findViewById(id);
      if (cardsView == null) {
        break missingId;
      }

      id = R.id.cardsViewSeparator;
      View cardsViewSeparator = rootView.findViewById(id);
      if (cardsViewSeparator == null) {
        break missingId;
      }

      id = R.id.contactSupportButton;
      BTButton contactSupportButton = rootView.findViewById(id);
      if (contactSupportButton == null) {
        break missingId;
      }

      id = R.id.contactSupportTextButton;
      TextView contactSupportTextButton = rootView.findViewById(id);
      if (contactSupportTextButton == null) {
        break missingId;
      }

      id = R.id.contactSupportView;
      ConstraintLayout contactSupportView = rootView.findViewById(id);
      if (contactSupportView == null) {
        break missingId;
      }

      id = R.id.creditTextView;
      TextView creditTextView = rootView.findViewById(id);
      if (creditTextView == null) {
        break missingId;
      }

      id = R.id.creditTitleTextView;
      TextView creditTitleTextView = rootView.findViewById(id);
      if (creditTitleTextView == null) {
        break missingId;
      }

      id = R.id.creditView;
      ConstraintLayout creditView = rootView.findViewById(id);
      if (creditView == null) {
        break missingId;
      }

      id = R.id.currentAmountTitleTextView;
      TextView currentAmountTitleTextView = rootView.findViewById(id);
      if (currentAmountTitleTextView == null) {
        break missingId;
      }

      id = R.id.currentBrandTitleTextView;
      TextView currentBrandTitleTextView = rootView.findViewById(id);
      if (currentBrandTitleTextView == null) {
        break missingId;
      }

      id = R.id.feeTextView;
      TextView feeTextView = rootView.findViewById(id);
      if (feeTextView == null) {
        break missingId;
      }

      id = R.id.footerTextView;
      TextView footerTextView = rootView.findViewById(id);
      if (footerTextView == null) {
        break missingId;
      }

      id = R.id.giftImageView;
      ImageView giftImageView = rootView.findViewById(id);
      if (giftImageView == null) {
        break missingId;
      }

      id = R.id.giftImageViewCloseButton;
      ImageView giftImageViewCloseButton = rootView.findViewById(id);
      if (giftImageViewCloseButton == null) {
        break missingId;
      }

      id = R.id.giftStatusTextView;
      TextView giftStatusTextView = rootView.findViewById(id);
      if (giftStatusTextView == null) {
        break missingId;
      }

      id = R.id.giftStatusTitleTextView;
      TextView giftStatusTitleTextView = rootView.findViewById(id);
      if (giftStatusTitleTextView == null) {
        break missingId;
      }

      id = R.id.giftTitleTextView;
      TextView giftTitleTextView = rootView.findViewById(id);
      if (giftTitleTextView == null) {
        break missingId;
      }

      // The header view is looked up like any other view; it has no special status in the checks.
      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.orderDateTextView;
      TextView orderDateTextView = rootView.findViewById(id);
      if (orderDateTextView == null) {
        break missingId;
      }

      id = R.id.orderDateTitleTextView;
      TextView orderDateTitleTextView = rootView.findViewById(id);
      if (orderDateTitleTextView == null) {
        break missingId;
      }

      id = R.id.orderDateView;
      ConstraintLayout orderDateView = rootView.findViewById(id);
      if (orderDateView == null) {
        break missingId;
      }

      id = R.id.orderNumberTextView;
      TextView orderNumberTextView = rootView.findViewById(id);
      if (orderNumberTextView == null) {
        break missingId;
      }

      id = R.id.orderNumberTitleTextView;
      TextView orderNumberTitleTextView = rootView.findViewById(id);
      if (orderNumberTitleTextView == null) {
        break missingId;
      }

      id = R.id.orderNumberView;
      ConstraintLayout orderNumberView = rootView.findViewById(id);
      if (orderNumberView == null) {
        break missingId;
      }

      id = R.id.orderScheduledTextView;
      TextView orderScheduledTextView = rootView.findViewById(id);
      if (orderScheduledTextView == null) {
        break missingId;
      }

      id = R.id.orderScheduledTitleTextView;
      TextView orderScheduledTitleTextView = rootView.findViewById(id);
      if (orderScheduledTitleTextView == null) {
        break missingId;
      }

      id = R.id.orderScheduledView;
      ConstraintLayout orderScheduledView = rootView.findViewById(id);
      if (orderScheduledView == null) {
        break missingId;
      }

      id = R.id.orderStatusTextView;
      TextView orderStatusTextView = rootView.findViewById(id);
      if (orderStatusTextView == null) {
        break missingId;
      }

      id = R.id.orderStatusTitleTextView;
      TextView orderStatusTitleTextView = rootView.findViewById(id);
      if (orderStatusTitleTextView == null) {
        break missingId;
      }

      id = R.id.orderStatusView;
      ConstraintLayout orderStatusView = rootView.findViewById(id);
      if (orderStatusView == null) {
        break missingId;
      }

      id = R.id.paymentMethodTextView;
      TextView paymentMethodTextView = rootView.findViewById(id);
      if (paymentMethodTextView == null) {
        break missingId;
      }

      id = R.id.paymentMethodTitleTextView;
      TextView paymentMethodTitleTextView = rootView.findViewById(id);
      if (paymentMethodTitleTextView == null) {
        break missingId;
      }

      id = R.id.paymentMethodView;
      ConstraintLayout paymentMethodView = rootView.findViewById(id);
      if (paymentMethodView == null) {
        break missingId;
      }

      id = R.id.paymentStatusView;
      ConstraintLayout paymentStatusView = rootView.findViewById(id);
      if (paymentStatusView == null) {
        break missingId;
      }

      id = R.id.paypalFeeView;
      ConstraintLayout paypalFeeView = rootView.findViewById(id);
      if (paypalFeeView == null) {
        break missingId;
      }

      id = R.id.paypalTitleTextView;
      TextView paypalTitleTextView = rootView.findViewById(id);
      if (paypalTitleTextView == null) {
        break missingId;
      }

      id = R.id.promoCodeTextView;
      TextView promoCodeTextView = rootView.findViewById(id);
      if (promoCodeTextView == null) {
        break missingId;
      }

      id = R.id.promoCodeTitleTextView;
      TextView promoCodeTitleTextView = rootView.findViewById(id);
      if (promoCodeTitleTextView == null) {
        break missingId;
      }

      id = R.id.promoView;
      ConstraintLayout promoView = rootView.findViewById(id);
      if (promoView == null) {
        break missingId;
      }

      id = R.id.recipientTextView;
      TextView recipientTextView = rootView.findViewById(id);
      if (recipientTextView == null) {
        break missingId;
      }

      id = R.id.recipientTitleTextView;
      TextView recipientTitleTextView = rootView.findViewById(id);
      if (recipientTitleTextView == null) {
        break missingId;
      }

      id = R.id.recipientView;
      ConstraintLayout recipientView = rootView.findViewById(id);
      if (recipientView == null) {
        break missingId;
      }

      id = R.id.recipientViewSeparator;
      View recipientViewSeparator = rootView.findViewById(id);
      if (recipientViewSeparator == null) {
        break missingId;
      }

      id = R.id.refundSeparatorView;
      View refundSeparatorView = rootView.findViewById(id);
      if (refundSeparatorView == null) {
        break missingId;
      }

      id = R.id.refundTextView;
      TextView refundTextView = rootView.findViewById(id);
      if (refundTextView == null) {
        break missingId;
      }

      id = R.id.refundTitleTextView;
      TextView refundTitleTextView = rootView.findViewById(id);
      if (refundTitleTextView == null) {
        break missingId;
      }

      id = R.id.refundView;
      ConstraintLayout refundView = rootView.findViewById(id);
      if (refundView == null) {
        break missingId;
      }

      id = R.id.regiftAmountTextView;
      TextView regiftAmountTextView = rootView.findViewById(id);
      if (regiftAmountTextView == null) {
        break missingId;
      }

      id = R.id.regiftView;
      ConstraintLayout regiftView = rootView.findViewById(id);
      if (regiftView == null) {
        break missingId;
      }

      id = R.id.regiftedTextView;
      TextView regiftedTextView = rootView.findViewById(id);
      if (regiftedTextView == null) {
        break missingId;
      }

      id = R.id.retryPaymentButton;
      BTButton retryPaymentButton = rootView.findViewById(id);
      if (retryPaymentButton == null) {
        break missingId;
      }

      id = R.id.retryPaymentFooterTextView;
      TextView retryPaymentFooterTextView = rootView.findViewById(id);
      if (retryPaymentFooterTextView == null) {
        break missingId;
      }

      id = R.id.retryPaymentView;
      ConstraintLayout retryPaymentView = rootView.findViewById(id);
      if (retryPaymentView == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up. If the layout's top element is not a
      // BTConstraintLayout, this throws ClassCastException, and only after all lookups above have
      // succeeded.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      // Lookups resume after the cast; a missing view from here on is reported only when the root
      // cast succeeded.
      id = R.id.scrollSeparatorView;
      View scrollSeparatorView = rootView.findViewById(id);
      if (scrollSeparatorView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = rootView.findViewById(id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.totalTitleTextView;
      TextView totalTitleTextView = rootView.findViewById(id);
      if (totalTitleTextView == null) {
        break missingId;
      }

      // The final lookup; once it passes, all views named in the constructor call exist and have
      // the right types.
      id = R.id.totalView;
      ConstraintLayout totalView = rootView.findViewById(id);
      if (totalView == null) {
        break missingId;
      }

      // Casts rootView again, which yields the same object already stored in rootLayout, so both
      // constructor arguments refer to one view.
      return new BtAccountOrderDetailsActivityBinding((BTConstraintLayout) rootView, amountTextView,
          amountTitleTextView, brandTextView, cardsRecyclerView, cardsView, cardsViewSeparator,
          contactSupportButton, contactSupportTextButton, contactSupportView, creditTextView,
          creditTitleTextView, creditView, currentAmountTitleTextView,
          currentBrandTitleTextView, feeTextView, footerTextView, giftImageView,
          giftImageViewCloseButton, giftStatusTextView, giftStatusTitleTextView, giftTitleTextView,
          headerView, orderDateTextView, orderDateTitleTextView, orderDateView, orderNumberTextView,
          orderNumberTitleTextView, orderNumberView, orderScheduledTextView,
          orderScheduledTitleTextView, orderScheduledView, orderStatusTextView,
          orderStatusTitleTextView, orderStatusView, paymentMethodTextView,
          paymentMethodTitleTextView, paymentMethodView, paymentStatusView, paypalFeeView,
          paypalTitleTextView, promoCodeTextView, promoCodeTitleTextView, promoView,
          recipientTextView, recipientTitleTextView, recipientView, recipientViewSeparator,
          refundSeparatorView, refundTextView, refundTitleTextView, refundView,
          regiftAmountTextView, regiftView, regiftedTextView, retryPaymentButton,
          retryPaymentFooterTextView, retryPaymentView, rootLayout, scrollSeparatorView, scrollView,
          totalTextView, totalTitleTextView, totalView);
    }
    // Reached only through a break, with id set to the failed lookup. getResourceName gives the
    // full package:type/entry name, for example a string ending in id/totalView when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps bind's @NonNull return contract, and
    // inflate passes the exception on unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
