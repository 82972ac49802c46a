/*
 * Wraps the inflated bt_alert_slide_to_confirm layout. Its LinearLayout root holds a brand image,
 * a close image, a title, a message, a project BTButton and a SwipeButton from the
 * com.ebanx.swipebtn library. inflate builds the view tree and passes it to bind, which resolves
 * the six children by id in turn. bind throws a NullPointerException naming the first one that is
 * missing, so no partly filled binding is ever returned.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.ebanx.swipebtn.SwipeButton;

public final class BtAlertSlideToConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final ImageView closeButtonImageView;

  /**
   * Typed as the project's BTButton; if the layout declares another class at this id, the
   * assignment in bind fails with a ClassCastException rather than producing null.
   */
  @NonNull
  public final BTButton confirmButton;

  @NonNull
  public final TextView messageTextView;

  /**
   * Typed as the library's SwipeButton under the same rule: a view of another class at this id
   * makes bind fail with a cast error.
   */
  @NonNull
  public final SwipeButton swipeButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private; bind is its only caller, and only after confirming every view exists.
   */
  private BtAlertSlideToConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView brandImageView, @NonNull ImageView closeButtonImageView,
      @NonNull BTButton confirmButton, @NonNull TextView messageTextView,
      @NonNull SwipeButton swipeButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.brandImageView = brandImageView;
    this.closeButtonImageView = closeButtonImageView;
    this.confirmButton = confirmButton;
    this.messageTextView = messageTextView;
    this.swipeButton = swipeButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAlertSlideToConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAlertSlideToConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent to get matching layout parameters without attaching; the branch
    // below attaches only when asked.
    View root = inflater.inflate(R.layout.bt_alert_slide_to_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAlertSlideToConfirmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Six lookups in alphabetical id order; the first null ends the block with id naming that
    // view, and the later lookups are skipped.
    missingId: {
      id = R.id.brandImageView;
      ImageView brandImageView = rootView.findViewById(id);
      if (brandImageView == null) {
        break missingId;
      }

      id = R.id.closeButtonImageView;
      ImageView closeButtonImageView = rootView.findViewById(id);
      if (closeButtonImageView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      BTButton confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.swipeButton;
      SwipeButton swipeButton = rootView.findViewById(id);
      if (swipeButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, and this cast is the only check of its type.
      return new BtAlertSlideToConfirmBinding((LinearLayout) rootView, brandImageView,
          closeButtonImageView, confirmButton, messageTextView, swipeButton, titleTextView);
    }
    // Builds the message from the resource name, so a layout that drops or renames one of these
    // ids fails with an error that names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
