/*
 * Binds the categories tab layout, whose root is itself the tab RecyclerView. bind only rejects
 * null and casts, so tabRecyclerView and getRoot return the same list.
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

public final class BtComponentCategoriesTabBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same reference as rootView; there is no separate child with this id.
   */
  @NonNull
  public final RecyclerView tabRecyclerView;

  private BtComponentCategoriesTabBinding(@NonNull RecyclerView rootView,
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
  public static BtComponentCategoriesTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentCategoriesTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the RecyclerView as the returned view; addView attaches it when requested, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.bt_component_categories_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentCategoriesTabBinding bind(@NonNull View rootView) {
    // bind throws a NullPointerException with the message "rootView" on null, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    RecyclerView tabRecyclerView = (RecyclerView) rootView;

    return new BtComponentCategoriesTabBinding((RecyclerView) rootView, tabRecyclerView);
  }
}
