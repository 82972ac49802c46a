/*
 * Wraps a layout whose root is itself a RecyclerView. inflate creates it, and bind casts the root
 * without any child lookups.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtComponentTabBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView tabRecyclerView;

  /**
   * Both arguments are the same object, because bind passes the root twice.
   */
  private BtComponentTabBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView tabRecyclerView) {
    this.rootView = rootView;
    this.tabRecyclerView = tabRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_component_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentTabBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null root would produce a holder with null
    // fields; the message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tabRecyclerView is the root itself, and a root of any other type throws ClassCastException.
    RecyclerView tabRecyclerView = (RecyclerView) rootView;

    return new BtComponentTabBinding((RecyclerView) rootView, tabRecyclerView);
  }
}
