/*
 * Binds the bt_main_refer_brands_view layout to typed fields for its list and its search control.
 * inflate creates the layout and hands its root to bind, which looks up the two required children
 * by id and throws a NullPointerException naming the first one that is absent. The root
 * ConstraintLayout is also exposed as rootLayout, the same object getRoot returns.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;

public final class BtMainReferBrandsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView catalogRecyclerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntry;

  private BtMainReferBrandsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView catalogRecyclerView, @NonNull ConstraintLayout rootLayout,
      @NonNull BTSearchTextEntryControl searchTextEntry) {
    this.rootView = rootView;
    this.catalogRecyclerView = catalogRecyclerView;
    this.rootLayout = rootLayout;
    this.searchTextEntry = searchTextEntry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainReferBrandsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainReferBrandsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; a true attachToParent then
    // adds it via addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_main_refer_brands_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainReferBrandsViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break skips the return and reaches the throw, with id set to the lookup that failed.
    missingId: {
      id = R.id.catalogRecyclerView;
      RecyclerView catalogRecyclerView = rootView.findViewById(id);
      if (catalogRecyclerView == null) {
        break missingId;
      }

      // The root cast sits between the two lookups; a root that is not a ConstraintLayout throws
      // ClassCastException, but only after catalogRecyclerView has been found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.searchTextEntry;
      BTSearchTextEntryControl searchTextEntry = rootView.findViewById(id);
      if (searchTextEntry == null) {
        break missingId;
      }

      return new BtMainReferBrandsViewBinding((ConstraintLayout) rootView, catalogRecyclerView,
          rootLayout, searchTextEntry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
