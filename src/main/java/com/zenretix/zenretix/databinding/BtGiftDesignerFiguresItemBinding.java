/*
 * Wraps the one-view layout used for a figure item in the gift designer: the inflated root is
 * itself an ImageView, so bind does no ID lookup and fills rootView and figureButton with that
 * same object.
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

public final class BtGiftDesignerFiguresItemBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView figureButton;

  private BtGiftDesignerFiguresItemBinding(@NonNull ImageView rootView,
      @NonNull ImageView figureButton) {
    this.rootView = rootView;
    this.figureButton = figureButton;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static BtGiftDesignerFiguresItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attaching forced off and adds the view by hand when asked, so the binding always
   * holds the ImageView rather than the parent; a true flag needs a non-null parent.
   */
  @NonNull
  public static BtGiftDesignerFiguresItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_gift_designer_figures_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtGiftDesignerFiguresItemBinding bind(@NonNull View rootView) {
    // With no lookup that could fail, this check is bind's only rejection of a null root; a root
    // of another class fails the ImageView cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BtGiftDesignerFiguresItemBinding((ImageView) rootView,
        (ImageView) rootView);
  }
}
