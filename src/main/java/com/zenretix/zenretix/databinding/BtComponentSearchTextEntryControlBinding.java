/*
 * Wraps an inflated search-entry layout whose root is a LinearLayout, holding references to
 * clearButton, componentEdiText, noResultTextView, searchImageView and searchView. Both inflate
 * overloads end in bind, which looks up each child by ID and builds the immutable holder. If a
 * child is missing, bind throws a NullPointerException that names the absent ID.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtComponentSearchTextEntryControlBinding implements ViewBinding {
  /**
   * Same object as parentView; returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final EditText componentEdiText;

  @NonNull
  public final TextView noResultTextView;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final ImageView searchImageView;

  @NonNull
  public final LinearLayout searchView;

  private BtComponentSearchTextEntryControlBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearButton, @NonNull EditText componentEdiText,
      @NonNull TextView noResultTextView, @NonNull LinearLayout parentView,
      @NonNull ImageView searchImageView, @NonNull LinearLayout searchView) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.componentEdiText = componentEdiText;
    this.noResultTextView = noResultTextView;
    this.parentView = parentView;
    this.searchImageView = searchImageView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the new view gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static BtComponentSearchTextEntryControlBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentSearchTextEntryControlBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, and with attachToParent true a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.bt_component_search_text_entry_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentSearchTextEntryControlBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before it can break out, so the exception after the block
    // names the first child that was not found. For example, if clearButton exists but
    // componentEdiText does not, the message names componentEdiText.
    missingId: {
      id = R.id.clearButton;
      ImageView clearButton = (ImageView) rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.componentEdiText;
      EditText componentEdiText = (EditText) rootView.findViewById(id);
      if (componentEdiText == null) {
        break missingId;
      }

      id = R.id.noResultTextView;
      TextView noResultTextView = (TextView) rootView.findViewById(id);
      if (noResultTextView == null) {
        break missingId;
      }

      // parentView is the root itself, so there is no lookup or ID check; a root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.searchImageView;
      ImageView searchImageView = (ImageView) rootView.findViewById(id);
      if (searchImageView == null) {
        break missingId;
      }

      id = R.id.searchView;
      LinearLayout searchView = (LinearLayout) rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      return new BtComponentSearchTextEntryControlBinding((LinearLayout) rootView, clearButton,
          componentEdiText, noResultTextView, parentView, searchImageView, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
