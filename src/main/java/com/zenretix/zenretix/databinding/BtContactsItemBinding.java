/*
 * Binds one contacts row from the bt_contacts_item layout. inflate builds the row, and bind finds
 * four required children by id and throws on the first absent one. The LinearLayout root also
 * serves as itemBg.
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
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

public final class BtContactsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BTUserAvatar contactsAvatar;

  @NonNull
  public final TextView item2TextView;

  /**
   * Same object as rootView and getRoot(); bind casts the root to fill it rather than searching by
   * id.
   */
  @NonNull
  public final LinearLayout itemBg;

  @NonNull
  public final TextView itemTextView;

  @NonNull
  public final TextView letterTextView;

  private BtContactsItemBinding(@NonNull LinearLayout rootView,
      @NonNull BTUserAvatar contactsAvatar, @NonNull TextView item2TextView,
      @NonNull LinearLayout itemBg, @NonNull TextView itemTextView,
      @NonNull TextView letterTextView) {
    this.rootView = rootView;
    this.contactsAvatar = contactsAvatar;
    this.item2TextView = item2TextView;
    this.itemBg = itemBg;
    this.itemTextView = itemTextView;
    this.letterTextView = letterTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtContactsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtContactsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the returned view is the row's own root. Passing parent only shapes
    // the row's layout params, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_contacts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtContactsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contactsAvatar;
      BTUserAvatar contactsAvatar = rootView.findViewById(id);
      if (contactsAvatar == null) {
        break missingId;
      }

      id = R.id.item2TextView;
      TextView item2TextView = rootView.findViewById(id);
      if (item2TextView == null) {
        break missingId;
      }

      // Taken between the second and third lookups. A root that is not a LinearLayout throws
      // ClassCastException after contactsAvatar and item2TextView are found, and before
      // itemTextView is looked up.
      LinearLayout itemBg = (LinearLayout) rootView;

      id = R.id.itemTextView;
      TextView itemTextView = rootView.findViewById(id);
      if (itemTextView == null) {
        break missingId;
      }

      id = R.id.letterTextView;
      TextView letterTextView = rootView.findViewById(id);
      if (letterTextView == null) {
        break missingId;
      }

      return new BtContactsItemBinding((LinearLayout) rootView, contactsAvatar, item2TextView,
          itemBg, itemTextView, letterTextView);
    }
    // For example, a row that has the three earlier views but lacks letterTextView reaches here
    // with id equal to R.id.letterTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
