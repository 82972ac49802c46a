/*
 * Binds the simple alert layout: a LinearLayout root with a title, a message and an OK button. The
 * inflate overloads inflate the layout and hand the root to bind. bind looks up the three
 * children, returns a binding only when all exist, and otherwise throws naming the first missing
 * id.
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
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView titleTextView;

  private BtAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView messageTextView,
      @NonNull Button okButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.messageTextView = messageTextView;
    this.okButton = okButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout, the class bind casts the root to.
    return rootView;
  }

  @NonNull
  public static BtAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root, not the parent, comes back. A caller asking to attach
    // must supply a non-null parent for addView.
    View root = inflater.inflate(R.layout.bt_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAlertBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that on a break it identifies the missing view. For example,
    // if only okButton is absent, it holds R.id.okButton.
    int id;
    missingId: {
      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root view is some other class.
      return new BtAlertBinding((LinearLayout) rootView, messageTextView, okButton, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
