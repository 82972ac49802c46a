/*
 * Binds one category tab item: a LinearLayout root with an image and a label. inflate creates the
 * item, typically under the tab list as parent, and hands it to bind. bind resolves both children
 * by id and throws naming the first absent one. The binding keeps final references, so each item's
 * fields stay tied to the views it was created from.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtComponentCategoriesTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved by id inside the root, unlike the root, which is reached only through getRoot.
   */
  @NonNull
  public final ImageView categoryImageView;

  @NonNull
  public final TextView categoryTextView;

  private BtComponentCategoriesTabItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView categoryImageView, @NonNull TextView categoryTextView) {
    this.rootView = rootView;
    this.categoryImageView = categoryImageView;
    this.categoryTextView = categoryTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentCategoriesTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentCategoriesTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the item root as the return value; the parent supplies only layout params, and
    // addView performs attachment when asked, needing a non-null parent.
    View root = inflater.inflate(R.layout.bt_component_categories_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentCategoriesTabItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID in id.
    int id;
    // The image is checked before the text, so an item missing both reports only
    // categoryImageView.
    missingId: {
      id = R.id.categoryImageView;
      ImageView categoryImageView = rootView.findViewById(id);
      if (categoryImageView == null) {
        break missingId;
      }

      id = R.id.categoryTextView;
      TextView categoryTextView = rootView.findViewById(id);
      if (categoryTextView == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both lookups succeed; a different root type
      // throws ClassCastException.
      return new BtComponentCategoriesTabItemBinding((LinearLayout) rootView, categoryImageView,
          categoryTextView);
    }
    // getResourceName converts the failing id into its full resource name, e.g. one ending in
    // "id/categoryTextView" when only the label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
