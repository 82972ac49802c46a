/*
 * Holds typed references to the views of the edit-profile-picture layout so that callers do not
 * have to look them up again. inflate builds the view tree from
 * R.layout.bt_edit_profile_picture_activity and hands its root to bind. bind looks up each
 * required child by ID in a fixed order and, only when every one is found, passes them all to the
 * private constructor. The first ID that is not found stops the lookup and is reported by name in
 * a NullPointerException. The root must be a BTConstraintLayout, because bind casts it.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTSpinnerView;
import com.lyft.android.scissors2.CropView;
import com.otaliastudios.cameraview.CameraView;

/**
 * Every field is final and is set once in the private constructor, and only bind calls that
 * constructor, so each view field holds a view that bind actually found.
 */
public final class BtEditProfilePictureActivityBinding implements ViewBinding {
  /**
   * Kept private so callers reach the outermost view through getRoot; it is the same view that was
   * passed to bind.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionsView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView btnCameraCapture;

  @NonNull
  public final ImageView btnCameraFacing;

  @NonNull
  public final ImageView btnCameraFlash;

  @NonNull
  public final LinearLayout cameraButton;

  @NonNull
  public final RelativeLayout cameraContainerView;

  @NonNull
  public final RelativeLayout cameraControlsView;

  @NonNull
  public final ImageView cameraSelectedImageView;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final CropView cropCameraView;

  @NonNull
  public final CropView cropView;

  @NonNull
  public final GridView galleryGridView;

  @NonNull
  public final ConstraintLayout headerView;

  @NonNull
  public final LinearLayout libraryButton;

  @NonNull
  public final ImageView librarySelectedImageView;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final BTSpinnerView spinnerView;

  /**
   * Private, so bind's null checks are the only way to build an instance. Arguments arrive in
   * field declaration order, and some share a type (cropCameraView and cropView, for example), so
   * a swapped pair would still compile but bind the wrong view.
   */
  private BtEditProfilePictureActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull LinearLayout actionsView, @NonNull ImageView backButton,
      @NonNull ImageView btnCameraCapture, @NonNull ImageView btnCameraFacing,
      @NonNull ImageView btnCameraFlash, @NonNull LinearLayout cameraButton,
      @NonNull RelativeLayout cameraContainerView, @NonNull RelativeLayout cameraControlsView,
      @NonNull ImageView cameraSelectedImageView, @NonNull CameraView cameraView,
      @NonNull TextView cancelButton, @NonNull CropView cropCameraView, @NonNull CropView cropView,
      @NonNull GridView galleryGridView, @NonNull ConstraintLayout headerView,
      @NonNull LinearLayout libraryButton, @NonNull ImageView librarySelectedImageView,
      @NonNull TextView saveButton, @NonNull BTSpinnerView spinnerView) {
    this.rootView = rootView;
    this.actionsView = actionsView;
    this.backButton = backButton;
    this.btnCameraCapture = btnCameraCapture;
    this.btnCameraFacing = btnCameraFacing;
    this.btnCameraFlash = btnCameraFlash;
    this.cameraButton = cameraButton;
    this.cameraContainerView = cameraContainerView;
    this.cameraControlsView = cameraControlsView;
    this.cameraSelectedImageView = cameraSelectedImageView;
    this.cameraView = cameraView;
    this.cancelButton = cancelButton;
    this.cropCameraView = cropCameraView;
    this.cropView = cropView;
    this.galleryGridView = galleryGridView;
    this.headerView = headerView;
    this.libraryButton = libraryButton;
    this.librarySelectedImageView = librarySelectedImageView;
    this.saveButton = saveButton;
    this.spinnerView = spinnerView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    // Returns the top of the inflated tree, the view bind received, cast to BTConstraintLayout.
    return rootView;
  }

  @NonNull
  public static BtEditProfilePictureActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout parameters from a
    // container until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtEditProfilePictureActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout
    // parameters from parent and still return the layout root itself rather than parent. The
    // explicit addView below does the attaching, so parent must not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.bt_edit_profile_picture_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static BtEditProfilePictureActivityBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so at a break it holds the ID of the view that was not
    // found.
    int id;
    // A break out of this labeled block skips the return and falls through to the error code
    // below. The block is left normally only by returning a binding.
    missingId: {
      id = R.id.actionsView;
      // findViewById searches rootView and all its descendants. If a view found under this ID has
      // another class, the cast raises ClassCastException here instead of the missing-view error.
      LinearLayout actionsView = (LinearLayout) rootView.findViewById(id);
      if (actionsView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = (ImageView) rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnCameraCapture;
      ImageView btnCameraCapture = (ImageView) rootView.findViewById(id);
      if (btnCameraCapture == null) {
        break missingId;
      }

      id = R.id.btnCameraFacing;
      ImageView btnCameraFacing = (ImageView) rootView.findViewById(id);
      if (btnCameraFacing == null) {
        break missingId;
      }

      id = R.id.btnCameraFlash;
      ImageView btnCameraFlash = (ImageView) rootView.findViewById(id);
      if (btnCameraFlash == null) {
        break missingId;
      }

      id = R.id.cameraButton;
      LinearLayout cameraButton = (LinearLayout) rootView.findViewById(id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.cameraContainerView;
      RelativeLayout cameraContainerView = (RelativeLayout) rootView.findViewById(id);
      if (cameraContainerView == null) {
        break missingId;
      }

      id = R.id.cameraControlsView;
      RelativeLayout cameraControlsView = (RelativeLayout) rootView.findViewById(id);
      if (cameraControlsView == null) {
        break missingId;
      }

      id = R.id.cameraSelectedImageView;
      ImageView cameraSelectedImageView = (ImageView) rootView.findViewById(id);
      if (cameraSelectedImageView == null) {
        break missingId;
      }

      id = R.id.cameraView;
      CameraView cameraView = (CameraView) rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = (TextView) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cropCameraView;
      CropView cropCameraView = (CropView) rootView.findViewById(id);
      if (cropCameraView == null) {
        break missingId;
      }

      id = R.id.cropView;
      CropView cropView = (CropView) rootView.findViewById(id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.galleryGridView;
      GridView galleryGridView = (GridView) rootView.findViewById(id);
      if (galleryGridView == null) {
        break missingId;
      }

      id = R.id.headerView;
      ConstraintLayout headerView = (ConstraintLayout) rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.libraryButton;
      LinearLayout libraryButton = (LinearLayout) rootView.findViewById(id);
      if (libraryButton == null) {
        break missingId;
      }

      id = R.id.librarySelectedImageView;
      ImageView librarySelectedImageView = (ImageView) rootView.findViewById(id);
      if (librarySelectedImageView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = (TextView) rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.spinnerView;
      BTSpinnerView spinnerView = (BTSpinnerView) rootView.findViewById(id);
      if (spinnerView == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups have succeeded. The root cast throws
      // ClassCastException if the layout's top view is not a BTConstraintLayout.
      return new BtEditProfilePictureActivityBinding((BTConstraintLayout) rootView, actionsView,
          backButton, btnCameraCapture, btnCameraFacing, btnCameraFlash, cameraButton,
          cameraContainerView, cameraControlsView, cameraSelectedImageView, cameraView, cancelButton,
          cropCameraView, cropView, galleryGridView, headerView, libraryButton,
          librarySelectedImageView, saveButton, spinnerView);
    }
    // getResourceName turns the integer ID into its full "package:type/entry" form, so if
    // cameraView were absent the message would name that entry rather than a bare number. Lookups
    // after the failing one never run, so only the first absent view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
