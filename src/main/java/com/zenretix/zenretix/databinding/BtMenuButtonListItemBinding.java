/*
 * Binds a single menu list item layout to typed fields: a center text, a left image, a right image
 * and a right text. The inflate overloads inflate the layout and hand its root to bind, which
 * finds the four children by ID and throws on the first that is missing. The root view is exposed
 * twice, as getRoot() and as rootLayout, and both refer to the same object.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtMenuButtonListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView centerTextView;

  @NonNull
  public final ImageView leftImageView;

  @NonNull
  public final ImageView rightImageView;

  @NonNull
  public final TextView rightTextView;

  /**
   * Same object as rootView; the layout's root element carries the rootLayout ID, so bind takes it
   * from the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private BtMenuButtonListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView centerTextView, @NonNull ImageView leftImageView,
      @NonNull ImageView rightImageView, @NonNull TextView rightTextView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.centerTextView = centerTextView;
    this.leftImageView = leftImageView;
    this.rightImageView = rightImageView;
    this.rightTextView = rightTextView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMenuButtonListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMenuButtonListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root returned is the item's own root even when a parent
    // is given.
    View root = inflater.inflate(R.layout.bt_menu_button_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMenuButtonListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id first, and a failed lookup breaks out with that value, so the error
      // names the exact view that was absent.
      id = R.id.centerTextView;
      TextView centerTextView = rootView.findViewById(id);
      if (centerTextView == null) {
        break missingId;
      }

      id = R.id.leftImageView;
      ImageView leftImageView = rootView.findViewById(id);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.rightImageView;
      ImageView rightImageView = rootView.findViewById(id);
      if (rightImageView == null) {
        break missingId;
      }

      id = R.id.rightTextView;
      TextView rightTextView = rootView.findViewById(id);
      if (rightTextView == null) {
        break missingId;
      }

      // No lookup is made for rootLayout; the cast requires the layout root to be a
      // ConstraintLayout or a subclass of it.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new BtMenuButtonListItemBinding((ConstraintLayout) rootView, centerTextView,
          leftImageView, rightImageView, rightTextView, rootLayout);
    }
    // Reached only through a break, so id is always one of the four child IDs checked above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
