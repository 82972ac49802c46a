/*
 * Binds the views of the bt_components_test_activity layout to typed fields, so callers reach each
 * widget without doing their own lookups. Either inflate overload inflates the layout and hands
 * the root to bind. bind finds every required child by id, stops and throws at the first one that
 * is absent, and otherwise passes them all to the private constructor. The resulting object holds
 * only final references, so its fields never change after bind returns. Callers that already have
 * an inflated view call bind directly instead of inflate.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTBadge;
import com.zenretix.zenretix.btcomponents.BTBanner;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;
import com.zenretix.zenretix.btcomponents.BTSingleDigitTextEntryControl;
import com.zenretix.zenretix.btcomponents.BTSpinnerView;
import com.zenretix.zenretix.btcomponents.BTTab;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

public final class BtComponentsTestActivityBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, kept private and exposed through getRoot. bind fills it by
   * casting the view it was given, so it is that very view and not a child found by id.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  /**
   * Every public field below is final and assigned once in the constructor. Each is non-null,
   * because bind throws before construction when any lookup returns null, and each is matched to
   * the R.id constant of the same name.
   */
  @NonNull
  public final LinearLayout avatarContentLinerLayout;

  @NonNull
  public final LinearLayout badgeContentLinerLayout;

  @NonNull
  public final BTBanner bannerView;

  @NonNull
  public final BTTab btTab;

  @NonNull
  public final BTUserAvatar btavatar1;

  @NonNull
  public final BTUserAvatar btavatar2;

  @NonNull
  public final BTUserAvatar btavatar3;

  @NonNull
  public final BTUserAvatar btavatar4;

  @NonNull
  public final BTUserAvatar btavatar5;

  @NonNull
  public final BTUserAvatar btavatar6;

  @NonNull
  public final BTBadge btbadge1;

  @NonNull
  public final BTBadge btbadge2;

  @NonNull
  public final BTBadge btbadge3;

  @NonNull
  public final BTBadge btbadge4;

  @NonNull
  public final BTBadge btbadge5;

  @NonNull
  public final BTButton btbutton1;

  @NonNull
  public final BTButton btbutton2;

  @NonNull
  public final BTButton btbutton3;

  @NonNull
  public final BTButton btbutton4;

  @NonNull
  public final LinearLayout contentView;

  /**
   * digitEditTextInverted and digitEditTextNotInverted share a type, so only their ids tell them
   * apart. digitEditTextNotInvertedView is an androidx ConstraintLayout, not one of the BT
   * controls.
   */
  @NonNull
  public final BTSingleDigitTextEntryControl digitEditTextInverted;

  @NonNull
  public final BTSingleDigitTextEntryControl digitEditTextNotInverted;

  @NonNull
  public final ConstraintLayout digitEditTextNotInvertedView;

  @NonNull
  public final BTUnderlinedTextEntryControl emailUnderLinedTextEntry;

  @NonNull
  public final ConstraintLayout emailView;

  @NonNull
  public final BTUnderlinedTextEntryControl noTitleAndHelperUnderLinedTextEntry;

  @NonNull
  public final BTUnderlinedTextEntryControl passwordUnderLinedTextEntry;

  @NonNull
  public final BTUnderlinedTextEntryControl phoneUnderLinedTextEntry;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntryControl;

  @NonNull
  public final ConstraintLayout searchView;

  /**
   * searchViewInverted is a BTSearchTextEntryControl while searchView is a plain ConstraintLayout,
   * so these two similar names refer to different kinds of view.
   */
  @NonNull
  public final BTSearchTextEntryControl searchViewInverted;

  @NonNull
  public final BTSpinnerView spinnerView;

  @NonNull
  public final TextView titleTexView1;

  @NonNull
  public final TextView titleTexView2;

  @NonNull
  public final TextView titleTexView3;

  @NonNull
  public final TextView titleTexView4;

  @NonNull
  public final TextView titleTexView5;

  @NonNull
  public final TextView titleTexView6;

  @NonNull
  public final TextView titleTexView7;

  @NonNull
  public final TextView titleTexView8;

  /**
   * Private, so instances come only from bind, which has already checked every argument. The
   * parameters are positional and many share a type, so swapping two of the same type would still
   * compile but would bind the wrong views.
   */
  private BtComponentsTestActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull LinearLayout avatarContentLinerLayout,
      @NonNull LinearLayout badgeContentLinerLayout, @NonNull BTBanner bannerView,
      @NonNull BTTab btTab, @NonNull BTUserAvatar btavatar1, @NonNull BTUserAvatar btavatar2,
      @NonNull BTUserAvatar btavatar3, @NonNull BTUserAvatar btavatar4,
      @NonNull BTUserAvatar btavatar5, @NonNull BTUserAvatar btavatar6,
      @NonNull BTBadge btbadge1, @NonNull BTBadge btbadge2, @NonNull BTBadge btbadge3,
      @NonNull BTBadge btbadge4, @NonNull BTBadge btbadge5, @NonNull BTButton btbutton1,
      @NonNull BTButton btbutton2, @NonNull BTButton btbutton3, @NonNull BTButton btbutton4,
      @NonNull LinearLayout contentView,
      @NonNull BTSingleDigitTextEntryControl digitEditTextInverted,
      @NonNull BTSingleDigitTextEntryControl digitEditTextNotInverted,
      @NonNull ConstraintLayout digitEditTextNotInvertedView,
      @NonNull BTUnderlinedTextEntryControl emailUnderLinedTextEntry,
      @NonNull ConstraintLayout emailView,
      @NonNull BTUnderlinedTextEntryControl noTitleAndHelperUnderLinedTextEntry,
      @NonNull BTUnderlinedTextEntryControl passwordUnderLinedTextEntry,
      @NonNull BTUnderlinedTextEntryControl phoneUnderLinedTextEntry,
      @NonNull BTSearchTextEntryControl searchTextEntryControl,
      @NonNull ConstraintLayout searchView,
      @NonNull BTSearchTextEntryControl searchViewInverted,
      @NonNull BTSpinnerView spinnerView, @NonNull TextView titleTexView1,
      @NonNull TextView titleTexView2, @NonNull TextView titleTexView3,
      @NonNull TextView titleTexView4, @NonNull TextView titleTexView5,
      @NonNull TextView titleTexView6, @NonNull TextView titleTexView7,
      @NonNull TextView titleTexView8) {
    // Each assignment copies the reference across with no checks of its own; it relies on bind
    // having rejected nulls.
    this.rootView = rootView;
    this.avatarContentLinerLayout = avatarContentLinerLayout;
    this.badgeContentLinerLayout = badgeContentLinerLayout;
    this.bannerView = bannerView;
    this.btTab = btTab;
    this.btavatar1 = btavatar1;
    this.btavatar2 = btavatar2;
    this.btavatar3 = btavatar3;
    this.btavatar4 = btavatar4;
    this.btavatar5 = btavatar5;
    this.btavatar6 = btavatar6;
    this.btbadge1 = btbadge1;
    this.btbadge2 = btbadge2;
    this.btbadge3 = btbadge3;
    this.btbadge4 = btbadge4;
    this.btbadge5 = btbadge5;
    this.btbutton1 = btbutton1;
    this.btbutton2 = btbutton2;
    this.btbutton3 = btbutton3;
    this.btbutton4 = btbutton4;
    this.contentView = contentView;
    this.digitEditTextInverted = digitEditTextInverted;
    this.digitEditTextNotInverted = digitEditTextNotInverted;
    this.digitEditTextNotInvertedView = digitEditTextNotInvertedView;
    this.emailUnderLinedTextEntry = emailUnderLinedTextEntry;
    this.emailView = emailView;
    this.noTitleAndHelperUnderLinedTextEntry = noTitleAndHelperUnderLinedTextEntry;
    this.passwordUnderLinedTextEntry = passwordUnderLinedTextEntry;
    this.phoneUnderLinedTextEntry = phoneUnderLinedTextEntry;
    this.searchTextEntryControl = searchTextEntryControl;
    this.searchView = searchView;
    this.searchViewInverted = searchViewInverted;
    this.spinnerView = spinnerView;
    this.titleTexView1 = titleTexView1;
    this.titleTexView2 = titleTexView2;
    this.titleTexView3 = titleTexView3;
    this.titleTexView4 = titleTexView4;
    this.titleTexView5 = titleTexView5;
    this.titleTexView6 = titleTexView6;
    this.titleTexView7 = titleTexView7;
    this.titleTexView8 = titleTexView8;
  }

  /**
   * Narrows ViewBinding's View return type to BTConstraintLayout, so callers can use the custom
   * root's methods without a cast. It returns the same object on every call.
   */
  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container and is attached
   * nowhere. The caller must add getRoot() to a window or parent themselves, for example with
   * setContentView.
   */
  @NonNull
  public static BtComponentsTestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null, it is handed to the inflater so the root's layout params are built
   * for that container, even when attachToParent is false. Calling with attachToParent true and a
   * null parent fails with a NullPointerException at addView.
   */
  @NonNull
  public static BtComponentsTestActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's own root
    // rather than the parent. bind needs that root in order to cast it and search below it;
    // attaching is done separately just after.
    View root = inflater.inflate(R.layout.bt_components_test_activity, parent, false);
    if (attachToParent) {
      // Runs before bind, so the root is already in the parent when the lookups happen. If bind
      // then throws, the view stays attached.
      parent.addView(root);
    }
    // Any required view missing from the inflated layout makes this throw rather than return a
    // partly filled binding.
    return bind(root);
  }

  /**
   * Searches rootView and its descendants with findViewById, one id at a time in the fixed order
   * below. When several views are absent, the exception names the earliest one in that order.
   * findViewById's generic return casts each view to the declared local type, so an id placed on a
   * view of a different class throws ClassCastException instead.
   */
  @NonNull
  public static BtComponentsTestActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // First lookup. A layout without avatarContentLinerLayout fails here, and id still holds
      // this constant when the block is left, however many later views are also missing.
      id = R.id.avatarContentLinerLayout;
      LinearLayout avatarContentLinerLayout = rootView.findViewById(id);
      if (avatarContentLinerLayout == null) {
        break missingId;
      }

      id = R.id.badgeContentLinerLayout;
      LinearLayout badgeContentLinerLayout = rootView.findViewById(id);
      if (badgeContentLinerLayout == null) {
        break missingId;
      }

      id = R.id.bannerView;
      BTBanner bannerView = rootView.findViewById(id);
      if (bannerView == null) {
        break missingId;
      }

      // Example: if avatarContentLinerLayout, badgeContentLinerLayout and bannerView are found but
      // btTab is not, the break happens here with id equal to R.id.btTab. None of the later
      // lookups run.
      id = R.id.btTab;
      BTTab btTab = rootView.findViewById(id);
      if (btTab == null) {
        break missingId;
      }

      id = R.id.btavatar1;
      BTUserAvatar btavatar1 = rootView.findViewById(id);
      if (btavatar1 == null) {
        break missingId;
      }

      id = R.id.btavatar2;
      BTUserAvatar btavatar2 = rootView.findViewById(id);
      if (btavatar2 == null) {
        break missingId;
      }

      id = R.id.btavatar3;
      BTUserAvatar btavatar3 = rootView.findViewById(id);
      if (btavatar3 == null) {
        break missingId;
      }

      id = R.id.btavatar4;
      BTUserAvatar btavatar4 = rootView.findViewById(id);
      if (btavatar4 == null) {
        break missingId;
      }

      id = R.id.btavatar5;
      BTUserAvatar btavatar5 = rootView.findViewById(id);
      if (btavatar5 == null) {
        break missingId;
      }

      id = R.id.btavatar6;
      BTUserAvatar btavatar6 = rootView.findViewById(id);
      if (btavatar6 == null) {
        break missingId;
      }

      id = R.id.btbadge1;
      BTBadge btbadge1 = rootView.findViewById(id);
      if (btbadge1 == null) {
        break missingId;
      }

      id = R.id.btbadge2;
      BTBadge btbadge2 = rootView.findViewById(id);
      if (btbadge2 == null) {
        break missingId;
      }

      id = R.id.btbadge3;
      BTBadge btbadge3 = rootView.findViewById(id);
      if (btbadge3 == null) {
        break missingId;
      }

      id = R.id.btbadge4;
      BTBadge btbadge4 = rootView.findViewById(id);
      if (btbadge4 == null) {
        break missingId;
      }

      id = R.id.btbadge5;
      BTBadge btbadge5 = rootView.findViewById(id);
      if (btbadge5 == null) {
        break missingId;
      }

      id = R.id.btbutton1;
      BTButton btbutton1 = rootView.findViewById(id);
      if (btbutton1 == null) {
        break missingId;
      }

      id = R.id.btbutton2;
      BTButton btbutton2 = rootView.findViewById(id);
      if (btbutton2 == null) {
        break missingId;
      }

      id = R.id.btbutton3;
      BTButton btbutton3 = rootView.findViewById(id);
      if (btbutton3 == null) {
        break missingId;
      }

      id = R.id.btbutton4;
      BTButton btbutton4 = rootView.findViewById(id);
      if (btbutton4 == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // This lookup and the next return the same class, so a layout that swaps their ids binds
      // without error but leaves the two fields reversed.
      id = R.id.digitEditTextInverted;
      BTSingleDigitTextEntryControl digitEditTextInverted = rootView.findViewById(id);
      if (digitEditTextInverted == null) {
        break missingId;
      }

      id = R.id.digitEditTextNotInverted;
      BTSingleDigitTextEntryControl digitEditTextNotInverted = rootView.findViewById(id);
      if (digitEditTextNotInverted == null) {
        break missingId;
      }

      // Declared as an androidx ConstraintLayout, so any subclass of it passes the implicit cast.
      // A view of another class under this id throws ClassCastException.
      id = R.id.digitEditTextNotInvertedView;
      ConstraintLayout digitEditTextNotInvertedView = rootView.findViewById(id);
      if (digitEditTextNotInvertedView == null) {
        break missingId;
      }

      id = R.id.emailUnderLinedTextEntry;
      BTUnderlinedTextEntryControl emailUnderLinedTextEntry = rootView.findViewById(id);
      if (emailUnderLinedTextEntry == null) {
        break missingId;
      }

      id = R.id.emailView;
      ConstraintLayout emailView = rootView.findViewById(id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.noTitleAndHelperUnderLinedTextEntry;
      BTUnderlinedTextEntryControl noTitleAndHelperUnderLinedTextEntry = rootView.findViewById(id);
      if (noTitleAndHelperUnderLinedTextEntry == null) {
        break missingId;
      }

      id = R.id.passwordUnderLinedTextEntry;
      BTUnderlinedTextEntryControl passwordUnderLinedTextEntry = rootView.findViewById(id);
      if (passwordUnderLinedTextEntry == null) {
        break missingId;
      }

      id = R.id.phoneUnderLinedTextEntry;
      BTUnderlinedTextEntryControl phoneUnderLinedTextEntry = rootView.findViewById(id);
      if (phoneUnderLinedTextEntry == null) {
        break missingId;
      }

      id = R.id.searchTextEntryControl;
      BTSearchTextEntryControl searchTextEntryControl = rootView.findViewById(id);
      if (searchTextEntryControl == null) {
        break missingId;
      }

      id = R.id.searchView;
      ConstraintLayout searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.searchViewInverted;
      BTSearchTextEntryControl searchViewInverted = rootView.findViewById(id);
      if (searchViewInverted == null) {
        break missingId;
      }

      id = R.id.spinnerView;
      BTSpinnerView spinnerView = rootView.findViewById(id);
      if (spinnerView == null) {
        break missingId;
      }

      // The eight title views are typed as android.widget.TextView, so any TextView subclass
      // placed under these ids also binds.
      id = R.id.titleTexView1;
      TextView titleTexView1 = rootView.findViewById(id);
      if (titleTexView1 == null) {
        break missingId;
      }

      id = R.id.titleTexView2;
      TextView titleTexView2 = rootView.findViewById(id);
      if (titleTexView2 == null) {
        break missingId;
      }

      id = R.id.titleTexView3;
      TextView titleTexView3 = rootView.findViewById(id);
      if (titleTexView3 == null) {
        break missingId;
      }

      id = R.id.titleTexView4;
      TextView titleTexView4 = rootView.findViewById(id);
      if (titleTexView4 == null) {
        break missingId;
      }

      id = R.id.titleTexView5;
      TextView titleTexView5 = rootView.findViewById(id);
      if (titleTexView5 == null) {
        break missingId;
      }

      id = R.id.titleTexView6;
      TextView titleTexView6 = rootView.findViewById(id);
      if (titleTexView6 == null) {
        break missingId;
      }

      id = R.id.titleTexView7;
      TextView titleTexView7 = rootView.findViewById(id);
      if (titleTexView7 == null) {
        break missingId;
      }

      // Last check; reaching the return below means all forty lookups in this block found their
      // view.
      id = R.id.titleTexView8;
      TextView titleTexView8 = rootView.findViewById(id);
      if (titleTexView8 == null) {
        break missingId;
      }

      // The root itself is never looked up by id but is cast here. A root that is not a
      // BTConstraintLayout therefore passes every lookup above and then throws ClassCastException
      // on this line. The arguments follow the constructor's parameter order exactly.
      return new BtComponentsTestActivityBinding((BTConstraintLayout) rootView,
          avatarContentLinerLayout, badgeContentLinerLayout, bannerView, btTab, btavatar1, btavatar2,
          btavatar3, btavatar4, btavatar5, btavatar6, btbadge1, btbadge2, btbadge3, btbadge4,
          btbadge5, btbutton1, btbutton2, btbutton3, btbutton4, contentView, digitEditTextInverted,
          digitEditTextNotInverted, digitEditTextNotInvertedView, emailUnderLinedTextEntry,
          emailView, noTitleAndHelperUnderLinedTextEntry, passwordUnderLinedTextEntry,
          phoneUnderLinedTextEntry, searchTextEntryControl, searchView, searchViewInverted,
          spinnerView, titleTexView1, titleTexView2, titleTexView3, titleTexView4, titleTexView5,
          titleTexView6, titleTexView7, titleTexView8);
    }
    // Turns the numeric id into its full resource name, so the message names the view rather than
    // a raw integer. For example, a failed btTab lookup gives "com.zenretix.zenretix:id/btTab".
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying the view's resource name. If getResourceName
    // cannot find a name for id, it throws Resources.NotFoundException instead, and this message
    // is never built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
