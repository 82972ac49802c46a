/*
 * Holds typed references to the user information screen: an avatar, a border view, an edit photo
 * container with its text, a navigation header and a list view. inflate turns the layout resource
 * into a view tree and passes its root to bind. bind resolves each child by id and builds the
 * holder, and it also works on an already inflated root. The root BTConstraintLayout is kept
 * twice, privately for getRoot and publicly as rootLayout. A missing child makes bind throw with
 * that child's id.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

public final class BtAccountUserInformationActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTUserAvatar accountAvatar;

  @NonNull
  public final View borderView;

  /**
   * Declared as a ConstraintLayout; the lookup cast fails with ClassCastException if the element
   * with this id is of another class.
   */
  @NonNull
  public final ConstraintLayout editPhotoButton;

  @NonNull
  public final TextView editTextView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final BTConstraintLayout rootLayout;

  private BtAccountUserInformationActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTUserAvatar accountAvatar, @NonNull View borderView,
      @NonNull ConstraintLayout editPhotoButton, @NonNull TextView editTextView,
      @NonNull BTNavigationHeader headerView, @NonNull ListView listView,
      @NonNull BTConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.accountAvatar = accountAvatar;
    this.borderView = borderView;
    this.editPhotoButton = editPhotoButton;
    this.editTextView = editTextView;
    this.headerView = headerView;
    this.listView = listView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountUserInformationActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountUserInformationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens below, not in the inflater, so inflate returns the new root; a null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.bt_account_user_information_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountUserInformationActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so when one returns null the message after the block names
    // that child.
    missingId: {
      id = R.id.accountAvatar;
      BTUserAvatar accountAvatar = rootView.findViewById(id);
      if (accountAvatar == null) {
        break missingId;
      }

      id = R.id.borderView;
      // Plain View type: any view class with this id satisfies the lookup.
      View borderView = rootView.findViewById(id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.editPhotoButton;
      ConstraintLayout editPhotoButton = rootView.findViewById(id);
      if (editPhotoButton == null) {
        break missingId;
      }

      id = R.id.editTextView;
      TextView editTextView = rootView.findViewById(id);
      if (editTextView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and becomes the public rootLayout field.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      return new BtAccountUserInformationActivityBinding((BTConstraintLayout) rootView,
          accountAvatar, borderView, editPhotoButton, editTextView, headerView, listView,
          rootLayout);
    }
    // Converts the numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
