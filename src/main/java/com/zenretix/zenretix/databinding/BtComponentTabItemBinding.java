/*
 * Binds a single tab label whose layout root is a TextView. bind casts that root and exposes it
 * both through getRoot and as tabButton.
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

public final class BtComponentTabItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tabButton;

  private BtComponentTabItemBinding(@NonNull TextView rootView, @NonNull TextView tabButton) {
    this.rootView = rootView;
    this.tabButton = tabButton;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. When attachToParent is true the view is added explicitly, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_component_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentTabItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what keeps a null view from producing a holder
    // with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup: the root must itself be a TextView or the cast throws
    // ClassCastException.
    TextView tabButton = (TextView) rootView;

    return new BtComponentTabItemBinding((TextView) rootView, tabButton);
  }
}
