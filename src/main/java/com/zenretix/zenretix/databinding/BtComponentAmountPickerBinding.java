/*
 * Binds a layout whose root is itself the amount picker's RecyclerView. bind performs no child
 * lookup and only casts the root, so the binding's one public field and getRoot return the same
 * list.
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

public final class BtComponentAmountPickerBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Identical reference to rootView, since the root view is the list.
   */
  @NonNull
  public final RecyclerView amountPickerRecyclerView;

  private BtComponentAmountPickerBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView amountPickerRecyclerView) {
    this.rootView = rootView;
    this.amountPickerRecyclerView = amountPickerRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentAmountPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentAmountPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the RecyclerView itself because attach is false here; addView attaches it
    // afterwards when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_component_amount_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentAmountPickerBinding bind(@NonNull View rootView) {
    // bind throws a NullPointerException with the message "rootView" on null input rather than
    // failing in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView amountPickerRecyclerView = (RecyclerView) rootView;

    return new BtComponentAmountPickerBinding((RecyclerView) rootView, amountPickerRecyclerView);
  }
}
