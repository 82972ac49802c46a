/*
 * Binds the component button layout: a LinearLayout root holding a Button and a divider view.
 * inflate builds the tree and bind resolves both children by id, throwing with the first missing
 * one's name. Callers reach the button and divider through final public fields.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtComponentButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button componentButton;

  /**
   * Typed as a plain View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View isMenuButtonDividerView;

  private BtComponentButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button componentButton, @NonNull View isMenuButtonDividerView) {
    this.rootView = rootView;
    this.componentButton = componentButton;
    this.isMenuButtonDividerView = isMenuButtonDividerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated LinearLayout, not the parent; attaching is done by addView and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.bt_component_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentButtonBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID in id.
    int id;
    // componentButton is looked up before the divider, so if both are absent only componentButton
    // is reported.
    missingId: {
      id = R.id.componentButton;
      Button componentButton = rootView.findViewById(id);
      if (componentButton == null) {
        break missingId;
      }

      id = R.id.isMenuButtonDividerView;
      View isMenuButtonDividerView = rootView.findViewById(id);
      if (isMenuButtonDividerView == null) {
        break missingId;
      }

      // The root is cast here, after both lookups; a root of another type throws
      // ClassCastException.
      return new BtComponentButtonBinding((LinearLayout) rootView, componentButton,
          isMenuButtonDividerView);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
