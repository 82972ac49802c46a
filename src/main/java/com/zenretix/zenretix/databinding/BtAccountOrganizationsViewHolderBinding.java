/*
 * Binds a single organization entry view. After inflating the layout, bind looks up the content
 * and basic-info containers, the bio, city and name text views and the image view by id, and takes
 * the root ConstraintLayout as parentView. A lookup that returns null stops binding at once and
 * raises a NullPointerException naming the absent id. Otherwise the private constructor sets every
 * final field once, and none of them change afterwards.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAccountOrganizationsViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ConstraintLayout organizationBasicInfoView;

  @NonNull
  public final TextView organizationBioTextView;

  @NonNull
  public final TextView organizationCityTextView;

  @NonNull
  public final ImageView organizationImageView;

  @NonNull
  public final TextView organizationNameTextView;

  /**
   * Holds the root itself rather than a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout parentView;

  private BtAccountOrganizationsViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView,
      @NonNull ConstraintLayout organizationBasicInfoView,
      @NonNull TextView organizationBioTextView, @NonNull TextView organizationCityTextView,
      @NonNull ImageView organizationImageView, @NonNull TextView organizationNameTextView,
      @NonNull ConstraintLayout parentView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.organizationBasicInfoView = organizationBasicInfoView;
    this.organizationBioTextView = organizationBioTextView;
    this.organizationCityTextView = organizationCityTextView;
    this.organizationImageView = organizationImageView;
    this.organizationNameTextView = organizationNameTextView;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountOrganizationsViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountOrganizationsViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, as in the one-argument overload, the inflater has no parent to derive
    // layout params from. The root's layout attributes from the XML are then not turned into
    // layout params until the view is added somewhere.
    View root = inflater.inflate(R.layout.bt_account_organizations_view_holder, parent, false);
    // addView is called on parent directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountOrganizationsViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // If contentView and organizationBasicInfoView resolve but organizationBioTextView does not,
    // id still holds R.id.organizationBioTextView when the break runs. The city, image and name
    // lookups are then skipped, and that id is the one reported.
    missingId: {
      id = R.id.contentView;
      ConstraintLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.organizationBasicInfoView;
      ConstraintLayout organizationBasicInfoView = rootView.findViewById(id);
      if (organizationBasicInfoView == null) {
        break missingId;
      }

      id = R.id.organizationBioTextView;
      TextView organizationBioTextView = rootView.findViewById(id);
      if (organizationBioTextView == null) {
        break missingId;
      }

      id = R.id.organizationCityTextView;
      TextView organizationCityTextView = rootView.findViewById(id);
      if (organizationCityTextView == null) {
        break missingId;
      }

      id = R.id.organizationImageView;
      ImageView organizationImageView = rootView.findViewById(id);
      if (organizationImageView == null) {
        break missingId;
      }

      id = R.id.organizationNameTextView;
      TextView organizationNameTextView = rootView.findViewById(id);
      if (organizationNameTextView == null) {
        break missingId;
      }

      // No null check is needed because rootView is the method's own argument. The cast fails with
      // ClassCastException, not the missing-view error, when the root is some other type.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      return new BtAccountOrganizationsViewHolderBinding((ConstraintLayout) rootView, contentView,
          organizationBasicInfoView, organizationBioTextView, organizationCityTextView,
          organizationImageView, organizationNameTextView, parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
