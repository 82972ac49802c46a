/*
 * Binds the navigation logo layout, whose root is a single TextView with no child fields. The
 * header binding reuses bind for its embedded logo view, and getRoot is the only accessor.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtComponentNavigationLogoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private BtComponentNavigationLogoBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentNavigationLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentNavigationLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the TextView itself; attaching is done through addView and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.bt_component_navigation_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentNavigationLogoBinding bind(@NonNull View rootView) {
    // Null input throws a NullPointerException with the message "rootView", which the header's
    // bind would propagate.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the root is not a TextView.
    return new BtComponentNavigationLogoBinding((TextView) rootView);
  }
}
