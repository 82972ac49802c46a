/*
 * Binds the contact-methods screen layout to typed view references. inflate builds the view tree
 * from the layout resource and passes it to bind, or a caller can hand an existing tree straight
 * to bind. bind looks up each required child by ID and throws a NullPointerException naming the
 * first ID it cannot find. Otherwise it stores every view in a final field of a new instance. The
 * root is kept privately for getRoot and also exposed as rootLayout, so both give one object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtAccountContactMethodsActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout addButton;

  @NonNull
  public final ImageView addImageView;

  @NonNull
  public final TextView addTextView;

  @NonNull
  public final RecyclerView contactMethodsRecyclerView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final BTNavigationHeader headerView;

  /**
   * Holds the same object as the private root, because bind fills both from one cast of the passed
   * view instead of an ID lookup.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  private BtAccountContactMethodsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ConstraintLayout addButton, @NonNull ImageView addImageView,
      @NonNull TextView addTextView, @NonNull RecyclerView contactMethodsRecyclerView,
      @NonNull View dividerView, @NonNull BTNavigationHeader headerView,
      @NonNull BTConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addImageView = addImageView;
    this.addTextView = addTextView;
    this.contactMethodsRecyclerView = contactMethodsRecyclerView;
    this.dividerView = dividerView;
    this.headerView = headerView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountContactMethodsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree returned is detached and gets no parent-based
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountContactMethodsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters here.
    // Attaching happens on the next lines, so parent must be non-null whenever attachToParent is
    // true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.bt_account_contact_methods_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountContactMethodsActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // IDs are checked in this order and the block is left at the first miss. For example, if
    // dividerView and headerView are both absent, dividerView is reported.
    missingId: {
      id = R.id.addButton;
      ConstraintLayout addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.addImageView;
      ImageView addImageView = rootView.findViewById(id);
      if (addImageView == null) {
        break missingId;
      }

      id = R.id.addTextView;
      TextView addTextView = rootView.findViewById(id);
      if (addTextView == null) {
        break missingId;
      }

      id = R.id.contactMethodsRecyclerView;
      RecyclerView contactMethodsRecyclerView = rootView.findViewById(id);
      if (contactMethodsRecyclerView == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root of another type raises
      // ClassCastException rather than a missing-view error.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      return new BtAccountContactMethodsActivityBinding((BTConstraintLayout) rootView, addButton,
          addImageView, addTextView, contactMethodsRecyclerView, dividerView, headerView,
          rootLayout);
    }
    // Reached only via break, with id holding the ID that failed. getResourceName expands it to
    // its package:type/entry name, such as one ending in id/headerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
