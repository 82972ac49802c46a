/*
 * Holds references to the parts of a text-entry control under a LinearLayout root: titleTextView,
 * a plain AppCompatEditText, a MaskEditText from a masking library, clearButton,
 * showPasswordButton, helperTextView, errorTextView, the View at lineView and
 * animationContainerView. Both inflate overloads feed bind. bind looks up the nine children in a
 * fixed order and builds the holder, or throws a NullPointerException naming the first ID it could
 * not resolve.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.santalu.maskedittext.MaskEditText;

public final class BtComponentUnderlinedTextEntryControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout animationContainerView;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final AppCompatEditText componentEdiText;

  @NonNull
  public final MaskEditText componentMaskEdiText;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final TextView helperTextView;

  /**
   * Typed as a plain View, so any view class at this ID is accepted.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final Button showPasswordButton;

  @NonNull
  public final TextView titleTextView;

  private BtComponentUnderlinedTextEntryControlBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout animationContainerView, @NonNull Button clearButton,
      @NonNull AppCompatEditText componentEdiText, @NonNull MaskEditText componentMaskEdiText,
      @NonNull TextView errorTextView, @NonNull TextView helperTextView, @NonNull View lineView,
      @NonNull Button showPasswordButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.animationContainerView = animationContainerView;
    this.clearButton = clearButton;
    this.componentEdiText = componentEdiText;
    this.componentMaskEdiText = componentMaskEdiText;
    this.errorTextView = errorTextView;
    this.helperTextView = helperTextView;
    this.lineView = lineView;
    this.showPasswordButton = showPasswordButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is unattached and has no container layout
   * params.
   */
  @NonNull
  public static BtComponentUnderlinedTextEntryControlBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentUnderlinedTextEntryControlBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params. Attaching happens through
    // addView when attachToParent is true, so a null parent with true throws NullPointerException.
    View root = inflater.inflate(R.layout.bt_component_underlined_text_entry_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentUnderlinedTextEntryControlBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order from animationContainerView to titleTextView, and each one
    // writes its ID into id first. The first null breaks out, so a layout missing both
    // errorTextView and titleTextView reports errorTextView. A child of the wrong type fails its
    // cast with ClassCastException instead.
    missingId: {
      id = R.id.animationContainerView;
      LinearLayout animationContainerView = (LinearLayout) rootView.findViewById(id);
      if (animationContainerView == null) {
        break missingId;
      }

      id = R.id.clearButton;
      Button clearButton = (Button) rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.componentEdiText;
      AppCompatEditText componentEdiText = (AppCompatEditText) rootView.findViewById(id);
      if (componentEdiText == null) {
        break missingId;
      }

      // Both edit fields are required, so the layout must hold the plain one and the masked one.
      id = R.id.componentMaskEdiText;
      MaskEditText componentMaskEdiText = (MaskEditText) rootView.findViewById(id);
      if (componentMaskEdiText == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = (TextView) rootView.findViewById(id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.helperTextView;
      TextView helperTextView = (TextView) rootView.findViewById(id);
      if (helperTextView == null) {
        break missingId;
      }

      id = R.id.lineView;
      // There is no cast here, since the field is typed View.
      View lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.showPasswordButton;
      Button showPasswordButton = (Button) rootView.findViewById(id);
      if (showPasswordButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = (TextView) rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a wrong root type surfaces as
      // ClassCastException after that.
      return new BtComponentUnderlinedTextEntryControlBinding((LinearLayout) rootView,
          animationContainerView, clearButton, componentEdiText, componentMaskEdiText,
          errorTextView, helperTextView, lineView, showPasswordButton, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
