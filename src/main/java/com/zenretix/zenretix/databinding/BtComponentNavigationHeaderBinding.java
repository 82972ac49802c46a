/*
 * Binds the navigation header: a LinearLayout root, also exposed as parentView, with left and
 * right buttons, a left title, a separator and an embedded logo. bind checks seven child ids in a
 * fixed order and stops at the first one absent. The logo view is passed to
 * BtComponentNavigationLogoBinding.bind, so the header exposes a nested binding, not a raw view.
 * Callers reach the logo's TextView through logoView.getRoot().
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

public final class BtComponentNavigationHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leftImageButton;

  @NonNull
  public final TextView leftTextButton;

  @NonNull
  public final TextView leftTextView;

  /**
   * A nested binding rather than a view; its root is the view with id logoView.
   */
  @NonNull
  public final BtComponentNavigationLogoBinding logoView;

  /**
   * Same object as rootView, cast from the root in bind.
   */
  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final ImageView rightImageButton;

  @NonNull
  public final TextView rightTextButton;

  /**
   * A plain View, so any widget type carrying this id passes the lookup.
   */
  @NonNull
  public final View separatorView;

  private BtComponentNavigationHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView leftImageButton, @NonNull TextView leftTextButton,
      @NonNull TextView leftTextView, @NonNull BtComponentNavigationLogoBinding logoView,
      @NonNull LinearLayout parentView, @NonNull ImageView rightImageButton,
      @NonNull TextView rightTextButton, @NonNull View separatorView) {
    this.rootView = rootView;
    this.leftImageButton = leftImageButton;
    this.leftTextButton = leftTextButton;
    this.leftTextView = leftTextView;
    this.logoView = logoView;
    this.parentView = parentView;
    this.rightImageButton = rightImageButton;
    this.rightTextButton = rightTextButton;
    this.separatorView = separatorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentNavigationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentNavigationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the header root itself; parent only provides layout params, and addView
    // attaches it when requested, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.bt_component_navigation_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentNavigationHeaderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID in id.
    int id;
    // Checks run in field order; for a header lacking both leftTextView and separatorView, the
    // message names leftTextView, since the block exits at the first null.
    missingId: {
      id = R.id.leftImageButton;
      ImageView leftImageButton = rootView.findViewById(id);
      if (leftImageButton == null) {
        break missingId;
      }

      id = R.id.leftTextButton;
      TextView leftTextButton = rootView.findViewById(id);
      if (leftTextButton == null) {
        break missingId;
      }

      id = R.id.leftTextView;
      TextView leftTextView = rootView.findViewById(id);
      if (leftTextView == null) {
        break missingId;
      }

      id = R.id.logoView;
      // Looked up as a plain View, so the type check is left to the nested bind.
      View logoView = rootView.findViewById(id);
      if (logoView == null) {
        break missingId;
      }
      // The nested bind casts this view to TextView, so a logo of another type throws
      // ClassCastException here, not the missing-view error. The logo binding is built before the
      // right-side lookups and is discarded if any of them fails.
      BtComponentNavigationLogoBinding binding_logoView = BtComponentNavigationLogoBinding.bind(logoView);

      // The root doubles as parentView; this cast does not change id, so a wrong root type throws
      // ClassCastException, not a missing-view error.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.rightImageButton;
      ImageView rightImageButton = rootView.findViewById(id);
      if (rightImageButton == null) {
        break missingId;
      }

      id = R.id.rightTextButton;
      TextView rightTextButton = rootView.findViewById(id);
      if (rightTextButton == null) {
        break missingId;
      }

      id = R.id.separatorView;
      View separatorView = rootView.findViewById(id);
      if (separatorView == null) {
        break missingId;
      }

      return new BtComponentNavigationHeaderBinding((LinearLayout) rootView, leftImageButton,
          leftTextButton, leftTextView, binding_logoView, parentView, rightImageButton,
          rightTextButton, separatorView);
    }
    // Resolves the id left at the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
