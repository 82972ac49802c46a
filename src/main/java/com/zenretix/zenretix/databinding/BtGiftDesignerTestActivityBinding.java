/*
 * Binds a layout that holds a BTGiftDesigner alongside a header, an image, a next button and a
 * separator. inflate leads to bind, which finds five children by ID in order and throws a
 * NullPointerException naming the first absent one. The separator is wrapped in its own
 * BtSeparatorBinding once its check passes. The root must be a BTConstraintLayout for the final
 * cast to succeed.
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
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.lib.designer.BTGiftDesigner;

public final class BtGiftDesignerTestActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTGiftDesigner giftDesigner;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTButton nextButton;

  /**
   * Holds a nested binding instead of a view; bind builds it from the view found under the
   * separator ID.
   */
  @NonNull
  public final BtSeparatorBinding separator;

  private BtGiftDesignerTestActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTGiftDesigner giftDesigner, @NonNull ImageView giftImage,
      @NonNull BTNavigationHeader headerView, @NonNull BTButton nextButton,
      @NonNull BtSeparatorBinding separator) {
    this.rootView = rootView;
    this.giftDesigner = giftDesigner;
    this.giftImage = giftImage;
    this.headerView = headerView;
    this.nextButton = nextButton;
    this.separator = separator;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtGiftDesignerTestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attaching off and adds the root by hand when attachToParent is true, so the
   * binding wraps the layout root rather than the parent; a true flag with a null parent throws at
   * addView.
   */
  @NonNull
  public static BtGiftDesignerTestActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_gift_designer_test_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each search, so a break leaves it naming the absent view; for example, if the
   * next button were missing, the giftDesigner, giftImage and headerView lookups pass and the
   * exception names R.id.nextButton.
   */
  @NonNull
  public static BtGiftDesignerTestActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.giftDesigner;
      BTGiftDesigner giftDesigner = (BTGiftDesigner) rootView.findViewById(id);
      if (giftDesigner == null) {
        break missingId;
      }

      id = R.id.giftImage;
      ImageView giftImage = (ImageView) rootView.findViewById(id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = (BTNavigationHeader) rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      BTButton nextButton = (BTButton) rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so BtSeparatorBinding.bind never receives
      // null.
      BtSeparatorBinding binding_separator = BtSeparatorBinding.bind(separator);

      return new BtGiftDesignerTestActivityBinding((BTConstraintLayout) rootView, giftDesigner,
          giftImage, headerView, nextButton, binding_separator);
    }
    // Any break lands here, so no partly filled binding is returned; the message gives the
    // readable resource name of the ID held in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
