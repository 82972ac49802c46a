/*
 * Holds the six single-character EditText fields of a digit-entry row whose root is a
 * LinearLayout. The inflate overloads create the row from its layout and pass it to bind. bind
 * resolves the fields in order from the first to the sixth, then either returns the holder or
 * throws a NullPointerException naming the first ID it could not find.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtComponentSingleDigitTextEntryControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText digitEdiText1;

  @NonNull
  public final EditText digitEdiText2;

  @NonNull
  public final EditText digitEdiText3;

  @NonNull
  public final EditText digitEdiText4;

  @NonNull
  public final EditText digitEdiText5;

  @NonNull
  public final EditText digitEdiText6;

  private BtComponentSingleDigitTextEntryControlBinding(@NonNull LinearLayout rootView,
      @NonNull EditText digitEdiText1, @NonNull EditText digitEdiText2,
      @NonNull EditText digitEdiText3, @NonNull EditText digitEdiText4,
      @NonNull EditText digitEdiText5, @NonNull EditText digitEdiText6) {
    this.rootView = rootView;
    this.digitEdiText1 = digitEdiText1;
    this.digitEdiText2 = digitEdiText2;
    this.digitEdiText3 = digitEdiText3;
    this.digitEdiText4 = digitEdiText4;
    this.digitEdiText5 = digitEdiText5;
    this.digitEdiText6 = digitEdiText6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static BtComponentSingleDigitTextEntryControlBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentSingleDigitTextEntryControlBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the view is added with
    // addView instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_component_single_digit_text_entry_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentSingleDigitTextEntryControlBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from digitEdiText1 through digitEdiText6 and stop at the first null, and id
    // still holds that field's ID when the block is left. For example, a layout lacking only the
    // fourth field reports digitEdiText4, and the fifth and sixth are never searched.
    missingId: {
      id = R.id.digitEdiText1;
      EditText digitEdiText1 = (EditText) rootView.findViewById(id);
      if (digitEdiText1 == null) {
        break missingId;
      }

      id = R.id.digitEdiText2;
      EditText digitEdiText2 = (EditText) rootView.findViewById(id);
      if (digitEdiText2 == null) {
        break missingId;
      }

      id = R.id.digitEdiText3;
      EditText digitEdiText3 = (EditText) rootView.findViewById(id);
      if (digitEdiText3 == null) {
        break missingId;
      }

      id = R.id.digitEdiText4;
      EditText digitEdiText4 = (EditText) rootView.findViewById(id);
      if (digitEdiText4 == null) {
        break missingId;
      }

      id = R.id.digitEdiText5;
      EditText digitEdiText5 = (EditText) rootView.findViewById(id);
      if (digitEdiText5 == null) {
        break missingId;
      }

      id = R.id.digitEdiText6;
      EditText digitEdiText6 = (EditText) rootView.findViewById(id);
      if (digitEdiText6 == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException after all six lookups succeed.
      return new BtComponentSingleDigitTextEntryControlBinding((LinearLayout) rootView,
          digitEdiText1, digitEdiText2, digitEdiText3, digitEdiText4, digitEdiText5, digitEdiText6);
    }
    // getResourceName turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
