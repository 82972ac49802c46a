/*
 * Binds the banner layout, whose LinearLayout root is also exposed as parentView. bind does no
 * child lookup: it only rejects null and casts the root, so both references name one view.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtComponentBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, so changes through either affect the same LinearLayout.
   */
  @NonNull
  public final LinearLayout parentView;

  private BtComponentBannerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout parentView) {
    this.rootView = rootView;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the LinearLayout itself because attach is false; attaching happens through
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_component_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentBannerBinding bind(@NonNull View rootView) {
    // bind throws a NullPointerException with the message "rootView" on null input.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a LinearLayout.
    LinearLayout parentView = (LinearLayout) rootView;

    return new BtComponentBannerBinding((LinearLayout) rootView, parentView);
  }
}
