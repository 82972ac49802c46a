/*
 * Wraps the separator layout, which has no child views to bind, so the binding holds only its
 * root, a FrameLayout. Other bindings reach it through bind when the separator is included in
 * their layouts, and callers can also use the inflate overloads directly.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtSeparatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BtSeparatorBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always receives the separator's own root.
    View root = inflater.inflate(R.layout.bt_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtSeparatorBinding bind(@NonNull View rootView) {
    // There are no child IDs to check, so the only validation is an explicit null check that
    // throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a FrameLayout; any other type throws ClassCastException.
    return new BtSeparatorBinding((FrameLayout) rootView);
  }
}
