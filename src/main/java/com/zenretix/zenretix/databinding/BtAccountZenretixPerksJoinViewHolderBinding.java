/*
 * Binds the perks join view holder layout to typed references for two WebViews, five TextViews, an
 * ImageView, a BTButton and nested layouts. inflate creates the tree from the layout resource,
 * attaches it to parent only if asked, and hands it to bind. bind resolves twelve child IDs in
 * order. It either returns an instance with thirteen public view fields or throws a
 * NullPointerException naming the first missing ID. The root is stored privately for getRoot and
 * publicly as rootLayout, so the two refer to one ConstraintLayout.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;

public final class BtAccountZenretixPerksJoinViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView contentTextWebView;

  @NonNull
  public final BTButton continueButton;

  @NonNull
  public final ConstraintLayout footerView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final WebView instructionTextWebView;

  @NonNull
  public final TextView joinLaterButton;

  @NonNull
  public final TextView page1TitleTextView;

  @NonNull
  public final TextView page2TitleTextView;

  /**
   * Same ConstraintLayout as the private root; bind takes it from a cast instead of an ID lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout roundCornerView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView termsTextView;

  @NonNull
  public final LinearLayout titleView;

  /**
   * Stores each argument unchanged; the constructor is private, so bind is the only way to get an
   * instance.
   */
  private BtAccountZenretixPerksJoinViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView contentTextWebView, @NonNull BTButton continueButton,
      @NonNull ConstraintLayout footerView, @NonNull ImageView imageView,
      @NonNull WebView instructionTextWebView, @NonNull TextView joinLaterButton,
      @NonNull TextView page1TitleTextView, @NonNull TextView page2TitleTextView,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout roundCornerView,
      @NonNull TextView subtitleTextView, @NonNull TextView termsTextView,
      @NonNull LinearLayout titleView) {
    this.rootView = rootView;
    this.contentTextWebView = contentTextWebView;
    this.continueButton = continueButton;
    this.footerView = footerView;
    this.imageView = imageView;
    this.instructionTextWebView = instructionTextWebView;
    this.joinLaterButton = joinLaterButton;
    this.page1TitleTextView = page1TitleTextView;
    this.page2TitleTextView = page2TitleTextView;
    this.rootLayout = rootLayout;
    this.roundCornerView = roundCornerView;
    this.subtitleTextView = subtitleTextView;
    this.termsTextView = termsTextView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountZenretixPerksJoinViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the returned tree is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountZenretixPerksJoinViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The root is added to parent after inflation only when
    // attachToParent is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.bt_account_zenretix_perks_join_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountZenretixPerksJoinViewHolderBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // Twelve lookups run in this order and stop at the first failure. For example, a layout
    // missing both page2TitleTextView and titleView reports page2TitleTextView.
    missingId: {
      id = R.id.contentTextWebView;
      WebView contentTextWebView = rootView.findViewById(id);
      if (contentTextWebView == null) {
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

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.instructionTextWebView;
      WebView instructionTextWebView = rootView.findViewById(id);
      if (instructionTextWebView == null) {
        break missingId;
      }

      id = R.id.joinLaterButton;
      TextView joinLaterButton = rootView.findViewById(id);
      if (joinLaterButton == null) {
        break missingId;
      }

      id = R.id.page1TitleTextView;
      TextView page1TitleTextView = rootView.findViewById(id);
      if (page1TitleTextView == null) {
        break missingId;
      }

      id = R.id.page2TitleTextView;
      TextView page2TitleTextView = rootView.findViewById(id);
      if (page2TitleTextView == null) {
        break missingId;
      }

      // The cast sits mid-sequence, after page2TitleTextView and before roundCornerView. A missing
      // earlier child is still reported as a missing view. But a root that is not a
      // ConstraintLayout throws ClassCastException before the last four lookups run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.roundCornerView;
      ConstraintLayout roundCornerView = rootView.findViewById(id);
      if (roundCornerView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = rootView.findViewById(id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      TextView termsTextView = rootView.findViewById(id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.titleView;
      LinearLayout titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // rootView is cast again here for the constructor; it is the same object already held in
      // rootLayout.
      return new BtAccountZenretixPerksJoinViewHolderBinding((ConstraintLayout) rootView,
          contentTextWebView, continueButton, footerView, imageView, instructionTextWebView,
          joinLaterButton, page1TitleTextView, page2TitleTextView, rootLayout, roundCornerView,
          subtitleTextView, termsTextView, titleView);
    }
    // Reached only through a break, with id set to the failed lookup's ID. getResourceName expands
    // that ID to its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
