/*
 * Holds direct references to the views of the bt_main_user_profile_list_item layout, so callers
 * don't repeat the lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind finds each required child by ID and either returns a new holder or throws, naming the first
 * ID it could not find. The root must be a LinearLayout, and itemRootLayout points to that same
 * root object.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtMainUserProfileListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final TextView item;

  @NonNull
  public final LinearLayout itemLayout;

  /**
   * bind does not find this by ID. It assigns the cast root here, so this is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout itemRootLayout;

  @NonNull
  public final View redDotView;

  @NonNull
  public final View viewSeparator;

  private BtMainUserProfileListItemBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerBottom, @NonNull View dividerTop, @NonNull TextView item,
      @NonNull LinearLayout itemLayout, @NonNull LinearLayout itemRootLayout,
      @NonNull View redDotView, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.item = item;
    this.itemLayout = itemLayout;
    this.itemRootLayout = itemRootLayout;
    this.redDotView = redDotView;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainUserProfileListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so it gets no layout params taken from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainUserProfileListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params from that parent while
    // the attach step waits for the explicit addView below.
    View root = inflater.inflate(R.layout.bt_main_user_profile_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainUserProfileListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching. A break out of this block therefore leaves
    // id naming the first missing view: if dividerBottom is found but dividerTop is not, id holds
    // R.id.dividerTop.
    missingId: {
      id = R.id.dividerBottom;
      View dividerBottom = rootView.findViewById(id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.dividerTop;
      View dividerTop = rootView.findViewById(id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.item;
      TextView item = rootView.findViewById(id);
      if (item == null) {
        break missingId;
      }

      id = R.id.itemLayout;
      LinearLayout itemLayout = rootView.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so it cannot take the missing-ID path. A root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout itemRootLayout = (LinearLayout) rootView;

      id = R.id.redDotView;
      View redDotView = rootView.findViewById(id);
      if (redDotView == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      View viewSeparator = rootView.findViewById(id);
      if (viewSeparator == null) {
        break missingId;
      }

      return new BtMainUserProfileListItemBinding((LinearLayout) rootView, dividerBottom,
          dividerTop, item, itemLayout, itemRootLayout, redDotView, viewSeparator);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a package:id/name
    // string, ending in id/dividerTop in the example above, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
