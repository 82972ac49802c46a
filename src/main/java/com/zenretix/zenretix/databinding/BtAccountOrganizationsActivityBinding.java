/*
 * Gives typed access to fifteen views of the organizations activity layout, among them a close
 * button, title and content text, a nested scroll view, the organization RecyclerView and continue
 * and select-later controls. inflate builds the tree from the layout resource and passes its root
 * to bind. bind resolves fourteen views by id in a fixed order and takes the root itself, a
 * BTConstraintLayout, as rootLayout. The first absent id ends binding with a NullPointerException,
 * so a binding is either created with every field filled or not created at all.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;

public final class BtAccountOrganizationsActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; the constructor receives the same object for rootLayout, so the two
   * fields are interchangeable.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final BTButton continueButton;

  @NonNull
  public final ConstraintLayout footerView;

  @NonNull
  public final ImageView giveImageView;

  /**
   * Here headerView is a ConstraintLayout, not the BTNavigationHeader used by the order-history
   * and payment-methods activity bindings. The field type decides the cast applied to the lookup
   * result, so a widget of another type under this id fails with ClassCastException during bind.
   */
  @NonNull
  public final ConstraintLayout headerView;

  @NonNull
  public final TextView listTitleTextView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView organizationRecyclerView;

  @NonNull
  public final ConstraintLayout organizationsContentView;

  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final TextView selectLaterButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ConstraintLayout topRoundCornerView;

  @NonNull
  public final ConstraintLayout topView;

  private BtAccountOrganizationsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView contentTextView,
      @NonNull BTButton continueButton, @NonNull ConstraintLayout footerView,
      @NonNull ImageView giveImageView, @NonNull ConstraintLayout headerView,
      @NonNull TextView listTitleTextView, @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView organizationRecyclerView,
      @NonNull ConstraintLayout organizationsContentView, @NonNull BTConstraintLayout rootLayout,
      @NonNull TextView selectLaterButton, @NonNull TextView titleTextView,
      @NonNull ConstraintLayout topRoundCornerView, @NonNull ConstraintLayout topView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentTextView = contentTextView;
    this.continueButton = continueButton;
    this.footerView = footerView;
    this.giveImageView = giveImageView;
    this.headerView = headerView;
    this.listTitleTextView = listTitleTextView;
    this.nestedScrollView = nestedScrollView;
    this.organizationRecyclerView = organizationRecyclerView;
    this.organizationsContentView = organizationsContentView;
    this.rootLayout = rootLayout;
    this.selectLaterButton = selectLaterButton;
    this.titleTextView = titleTextView;
    this.topRoundCornerView = topRoundCornerView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountOrganizationsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountOrganizationsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false only lets the inflater create layout params
    // suited to that parent. Attaching is done separately below and only when attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.bt_account_organizations_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountOrganizationsActivityBinding bind(@NonNull View rootView) {
    int id;
    // The fourteen id lookups run in sequence, and each null result breaks straight to the throw
    // with id holding the id just searched. For example, if giveImageView, the fifth, is missing,
    // the nine lookups after it (headerView through topView) are skipped and only giveImageView is
    // reported.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView contentTextView = rootView.findViewById(id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      BTButton continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.footerView;
      ConstraintLayout footerView = rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.giveImageView;
      ImageView giveImageView = rootView.findViewById(id);
      if (giveImageView == null) {
        break missingId;
      }

      id = R.id.headerView;
      ConstraintLayout headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.listTitleTextView;
      TextView listTitleTextView = rootView.findViewById(id);
      if (listTitleTextView == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.organizationRecyclerView;
      RecyclerView organizationRecyclerView = rootView.findViewById(id);
      if (organizationRecyclerView == null) {
        break missingId;
      }

      id = R.id.organizationsContentView;
      ConstraintLayout organizationsContentView = rootView.findViewById(id);
      if (organizationsContentView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so there is nothing to null-check. A root of
      // another type throws ClassCastException here instead of the missing-view error.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.selectLaterButton;
      TextView selectLaterButton = rootView.findViewById(id);
      if (selectLaterButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topRoundCornerView;
      ConstraintLayout topRoundCornerView = rootView.findViewById(id);
      if (topRoundCornerView == null) {
        break missingId;
      }

      id = R.id.topView;
      ConstraintLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument; both casts act on the same
      // reference, so rootView and rootLayout end up identical.
      return new BtAccountOrganizationsActivityBinding((BTConstraintLayout) rootView, closeButton,
          contentTextView, continueButton, footerView, giveImageView, headerView, listTitleTextView,
          nestedScrollView, organizationRecyclerView, organizationsContentView, rootLayout,
          selectLaterButton, titleTextView, topRoundCornerView, topView);
    }
    // The name has the full package:type/entry form. For example, a missing topView is reported as
    // "com.zenretix.zenretix:id/topView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
