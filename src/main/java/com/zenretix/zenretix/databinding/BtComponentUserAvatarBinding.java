/*
 * Binds a user avatar layout whose root is a RelativeLayout holding a RoundedImageView from a
 * third-party rounded-image library and a plain ImageView. inflate builds the view from its layout
 * and passes it to bind. bind finds both images by ID or throws a NullPointerException naming the
 * first missing one.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class BtComponentUserAvatarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView avatarImageView;

  @NonNull
  public final ImageView initialsImageView;

  private BtComponentUserAvatarBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView avatarImageView, @NonNull ImageView initialsImageView) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.initialsImageView = initialsImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  public static BtComponentUserAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. When attachToParent is true the view is added with addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_component_user_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentUserAvatarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // avatarImageView is checked first, so when both images are absent the message names it. A
      // view of another class at this ID throws ClassCastException at the cast.
      id = R.id.avatarImageView;
      RoundedImageView avatarImageView = (RoundedImageView) rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.initialsImageView;
      ImageView initialsImageView = (ImageView) rootView.findViewById(id);
      if (initialsImageView == null) {
        break missingId;
      }

      return new BtComponentUserAvatarBinding((RelativeLayout) rootView, avatarImageView,
          initialsImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
