/*
 * Binds the admin dialog layout, a ConstraintLayout root with nineteen required children: buttons,
 * toggles, four radio buttons, a SegmentedGroup, a plain border view, a navigation header and
 * several text views. Either inflate overload inflates the layout and delegates to bind. bind
 * looks up every child by id in a fixed order. Once all are found, it passes them positionally to
 * the private constructor. Otherwise it throws a NullPointerException naming the first id that
 * produced no view, so a returned binding has no null fields.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class BtAdminDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button adminOffButton;

  @NonNull
  public final TextView adminVersionTextView;

  /**
   * Declared as plain View, so any view class placed under this id passes bind. The typed fields
   * instead fail with ClassCastException when the view under their id is of another class.
   */
  @NonNull
  public final View borderTopView;

  @NonNull
  public final BTButton closeButton;

  @NonNull
  public final RadioButton devRadioButton;

  @NonNull
  public final TextView endpointTextView;

  @NonNull
  public final BTNavigationHeader headerView;

  /**
   * The four radio buttons and segmentedGroup are each looked up directly from the root by id. The
   * binding records no parent relation between them, so grouping and checked-state handling rest
   * with the layout and the caller.
   */
  @NonNull
  public final RadioButton liveRadioButton;

  @NonNull
  public final ToggleButton logEnabledToggleButton;

  @NonNull
  public final RadioButton qaRadioButton;

  @NonNull
  public final SegmentedGroup segmentedGroup;

  @NonNull
  public final RadioButton stageRadioButton;

  @NonNull
  public final ToggleButton testUsersToggleButton;

  /**
   * The numbered TextView fields match layout ids one to one. textView3 and textView4 are not
   * among the ids bound here.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  /**
   * Twenty positional parameters, many of the same type. If two arguments at the call in bind were
   * swapped, for example textView5 and textView6, it would still compile but would bind each field
   * to the other view.
   */
  private BtAdminDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button adminOffButton,
      @NonNull TextView adminVersionTextView, @NonNull View borderTopView,
      @NonNull BTButton closeButton, @NonNull RadioButton devRadioButton,
      @NonNull TextView endpointTextView, @NonNull BTNavigationHeader headerView,
      @NonNull RadioButton liveRadioButton, @NonNull ToggleButton logEnabledToggleButton,
      @NonNull RadioButton qaRadioButton, @NonNull SegmentedGroup segmentedGroup,
      @NonNull RadioButton stageRadioButton, @NonNull ToggleButton testUsersToggleButton,
      @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView5,
      @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.adminOffButton = adminOffButton;
    this.adminVersionTextView = adminVersionTextView;
    this.borderTopView = borderTopView;
    this.closeButton = closeButton;
    this.devRadioButton = devRadioButton;
    this.endpointTextView = endpointTextView;
    this.headerView = headerView;
    this.liveRadioButton = liveRadioButton;
    this.logEnabledToggleButton = logEnabledToggleButton;
    this.qaRadioButton = qaRadioButton;
    this.segmentedGroup = segmentedGroup;
    this.stageRadioButton = stageRadioButton;
    this.testUsersToggleButton = testUsersToggleButton;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAdminDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false, so the dialog root is
    // detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAdminDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the dialog root itself. Attaching, when asked
    // for, happens through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_admin_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAdminDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      // The order of these lookups sets which id is reported when several are missing. Only the
      // first missing one reaches the exception.
      id = R.id.adminOffButton;
      Button adminOffButton = rootView.findViewById(id);
      if (adminOffButton == null) {
        break missingId;
      }

      id = R.id.adminVersionTextView;
      TextView adminVersionTextView = rootView.findViewById(id);
      if (adminVersionTextView == null) {
        break missingId;
      }

      id = R.id.borderTopView;
      View borderTopView = rootView.findViewById(id);
      if (borderTopView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      BTButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.devRadioButton;
      RadioButton devRadioButton = rootView.findViewById(id);
      if (devRadioButton == null) {
        break missingId;
      }

      id = R.id.endpointTextView;
      TextView endpointTextView = rootView.findViewById(id);
      if (endpointTextView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.liveRadioButton;
      RadioButton liveRadioButton = rootView.findViewById(id);
      if (liveRadioButton == null) {
        break missingId;
      }

      id = R.id.logEnabledToggleButton;
      ToggleButton logEnabledToggleButton = rootView.findViewById(id);
      if (logEnabledToggleButton == null) {
        break missingId;
      }

      id = R.id.qaRadioButton;
      RadioButton qaRadioButton = rootView.findViewById(id);
      if (qaRadioButton == null) {
        break missingId;
      }

      id = R.id.segmentedGroup;
      // The SegmentedGroup comes from an external widget library. The lookup is the same as for
      // the platform views and needs only that some view under this id is of that class.
      SegmentedGroup segmentedGroup = rootView.findViewById(id);
      if (segmentedGroup == null) {
        break missingId;
      }

      id = R.id.stageRadioButton;
      RadioButton stageRadioButton = rootView.findViewById(id);
      if (stageRadioButton == null) {
        break missingId;
      }

      id = R.id.testUsersToggleButton;
      ToggleButton testUsersToggleButton = rootView.findViewById(id);
      if (testUsersToggleButton == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      // Reached only when none of the nineteen lookups broke out, so every argument is non-null.
      // The argument order must match the constructor's parameter list exactly.
      return new BtAdminDialogBinding((ConstraintLayout) rootView, adminOffButton,
          adminVersionTextView, borderTopView, closeButton, devRadioButton, endpointTextView,
          headerView, liveRadioButton, logEnabledToggleButton, qaRadioButton, segmentedGroup,
          stageRadioButton, testUsersToggleButton, textView, textView2, textView5, textView6,
          textView7, textView8);
    }
    // The name has the form package:type/entry, e.g. com.zenretix.zenretix:id/textView8, which is easier
    // to trace than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // bind fails here rather than returning null, so a missing view shows up once at bind time
    // instead of as a null field dereference later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
