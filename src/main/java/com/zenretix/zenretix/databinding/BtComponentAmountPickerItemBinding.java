/*
 * Binds a single-view amount picker item whose root is a TextView, exposed as amountButton. bind
 * only checks for null and casts, so amountButton and getRoot refer to the same TextView.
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

public final class BtComponentAmountPickerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView; it is not a separate child looked up by id.
   */
  @NonNull
  public final TextView amountButton;

  private BtComponentAmountPickerItemBinding(@NonNull TextView rootView,
      @NonNull TextView amountButton) {
    this.rootView = rootView;
    this.amountButton = amountButton;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentAmountPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentAmountPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the returned view is the TextView itself; when attachToParent is true it is
    // added by addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.bt_component_amount_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentAmountPickerItemBinding bind(@NonNull View rootView) {
    // On null input, bind throws a NullPointerException with the message "rootView" before any
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root type other than TextView makes this cast throw ClassCastException.
    TextView amountButton = (TextView) rootView;

    return new BtComponentAmountPickerItemBinding((TextView) rootView, amountButton);
  }
}
