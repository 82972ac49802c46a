/*
 * Binds the menu button layout, which consists of a list, a cancel text and the container around
 * that text, to typed fields. Either inflate overload inflates the layout and passes its root to
 * bind. bind looks up each child by ID and throws on the first missing one, so each field of a
 * built instance refers to a real view.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtMenuButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final LinearLayout cancelButtonView;

  @NonNull
  public final ListView list;

  /**
   * Only the static factories call this constructor, after every lookup has succeeded.
   */
  private BtMenuButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
      @NonNull LinearLayout cancelButtonView, @NonNull ListView list) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancelButtonView = cancelButtonView;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMenuButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMenuButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true, the root is added to the parent
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_menu_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMenuButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so if several IDs are missing, only the first one in that order
    // is reported.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelButtonView;
      LinearLayout cancelButtonView = rootView.findViewById(id);
      if (cancelButtonView == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new BtMenuButtonBinding((LinearLayout) rootView, cancelButton, cancelButtonView, list);
    }
    // getResourceName turns the stored numeric ID into a readable name such as package:id/list for
    // the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
