/*
 * Wraps the logo layout, whose root is a single TextView, in a binding that the screen bindings
 * here nest for the view under zenretixLogoView. inflate inflates the layout and passes its root
 * to bind. bind only checks the root for null and casts it, with no child lookups.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAuthenticationLogoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private BtAuthenticationLogoBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_authentication_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationLogoBinding bind(@NonNull View rootView) {
    // A null root is reported under the name rootView, since there is no child ID to turn into a
    // resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws ClassCastException, including a screen's logo view
    // changed to another type.
    return new BtAuthenticationLogoBinding((TextView) rootView);
  }
}
