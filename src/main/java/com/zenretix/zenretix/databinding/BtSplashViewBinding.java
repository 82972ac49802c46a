/*
 * Binds the splash screen layout, which has a single image view under its root. The inflate
 * overloads inflate the layout and pass its root to bind. bind finds the image by ID, throws a
 * NullPointerException naming the ID if it is missing, and otherwise wraps the root and the image
 * in a new instance.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;

public final class BtSplashViewBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView splashImageView;

  private BtSplashViewBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView splashImageView) {
    this.rootView = rootView;
    this.splashImageView = splashImageView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtSplashViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtSplashViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and attaches afterwards only when asked, so the root
    // passed to bind is the splash layout's own root.
    View root = inflater.inflate(R.layout.bt_splash_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtSplashViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is stored before the lookup so that the error path below can name it.
      id = R.id.splashImageView;
      ImageView splashImageView = rootView.findViewById(id);
      if (splashImageView == null) {
        break missingId;
      }

      // The cast requires the splash layout's root to be a BTConstraintLayout; another root type
      // throws ClassCastException.
      return new BtSplashViewBinding((BTConstraintLayout) rootView, splashImageView);
    }
    // Reached only when splashImageView is missing, so the message always names that one ID in the
    // form package:id/splashImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
