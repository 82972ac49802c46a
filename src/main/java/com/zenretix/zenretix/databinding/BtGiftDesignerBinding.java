/*
 * Holds typed references to the views of the gift designer layout: image views, two RecyclerViews,
 * a BTFlexibleEditText, two LinearLayouts, nested ConstraintLayouts and four Guidelines. inflate
 * leads to bind, which finds eighteen children by ID in a fixed order and throws a
 * NullPointerException naming the first absent one, so a returned instance never has a null field.
 * parentView is the only field not found by ID: bind fills it with the root itself, so it,
 * rootView and getRoot() all refer to one object.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.lib.designer.BTFlexibleEditText;

public final class BtGiftDesignerBinding implements ViewBinding {
  /**
   * The same object as parentView; kept private and reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundButton;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final ConstraintLayout backgroundOptionsContainer;

  @NonNull
  public final RecyclerView backgroundsRecyclerView;

  @NonNull
  public final RecyclerView figuresRecyclerView;

  /**
   * The four Guideline fields come in X and Y pairs, one pair for the message box and one for the
   * selected figure; Guideline is a ConstraintLayout helper that marks a position and draws
   * nothing.
   */
  @NonNull
  public final Guideline messageBoxGuidelineX;

  @NonNull
  public final Guideline messageBoxGuidelineY;

  @NonNull
  public final BTFlexibleEditText messageEditText;

  @NonNull
  public final LinearLayout optionsView;

  @NonNull
  public final LinearLayout otherOptionsView;

  @NonNull
  public final ConstraintLayout outputView;

  /**
   * Not a looked-up child: bind assigns the root cast to ConstraintLayout, so this field is
   * identical to rootView.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final Guideline selectedFigureGuidelineX;

  @NonNull
  public final Guideline selectedFigureGuidelineY;

  @NonNull
  public final ImageView selectedFigureImageView;

  @NonNull
  public final ImageView triangleImageViewLeft;

  @NonNull
  public final ConstraintLayout triangleImageViewLeftContainer;

  @NonNull
  public final ImageView triangleImageViewRight;

  @NonNull
  public final ConstraintLayout triangleImageViewRightContainer;

  /**
   * Private so that only bind creates instances, after every argument has passed its null check;
   * it only stores the arguments.
   */
  private BtGiftDesignerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundButton, @NonNull ImageView backgroundImageView,
      @NonNull ConstraintLayout backgroundOptionsContainer,
      @NonNull RecyclerView backgroundsRecyclerView, @NonNull RecyclerView figuresRecyclerView,
      @NonNull Guideline messageBoxGuidelineX, @NonNull Guideline messageBoxGuidelineY,
      @NonNull BTFlexibleEditText messageEditText, @NonNull LinearLayout optionsView,
      @NonNull LinearLayout otherOptionsView, @NonNull ConstraintLayout outputView,
      @NonNull ConstraintLayout parentView, @NonNull Guideline selectedFigureGuidelineX,
      @NonNull Guideline selectedFigureGuidelineY, @NonNull ImageView selectedFigureImageView,
      @NonNull ImageView triangleImageViewLeft,
      @NonNull ConstraintLayout triangleImageViewLeftContainer,
      @NonNull ImageView triangleImageViewRight,
      @NonNull ConstraintLayout triangleImageViewRightContainer) {
    this.rootView = rootView;
    this.backgroundButton = backgroundButton;
    this.backgroundImageView = backgroundImageView;
    this.backgroundOptionsContainer = backgroundOptionsContainer;
    this.backgroundsRecyclerView = backgroundsRecyclerView;
    this.figuresRecyclerView = figuresRecyclerView;
    this.messageBoxGuidelineX = messageBoxGuidelineX;
    this.messageBoxGuidelineY = messageBoxGuidelineY;
    this.messageEditText = messageEditText;
    this.optionsView = optionsView;
    this.otherOptionsView = otherOptionsView;
    this.outputView = outputView;
    this.parentView = parentView;
    this.selectedFigureGuidelineX = selectedFigureGuidelineX;
    this.selectedFigureGuidelineY = selectedFigureGuidelineY;
    this.selectedFigureImageView = selectedFigureImageView;
    this.triangleImageViewLeft = triangleImageViewLeft;
    this.triangleImageViewLeftContainer = triangleImageViewLeftContainer;
    this.triangleImageViewRight = triangleImageViewRight;
    this.triangleImageViewRightContainer = triangleImageViewRightContainer;
  }

  /**
   * Returns the root ConstraintLayout, which is also the object held in parentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtGiftDesignerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attaching off and adds the root by hand when attachToParent is true, so the
   * binding wraps the layout root and never the parent; a true flag with a null parent throws at
   * addView.
   */
  @NonNull
  public static BtGiftDesignerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_gift_designer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step records a resource ID in id before the search, so a null result leaves id naming the
   * absent view. For example, if triangleImageViewLeft were missing, the first fourteen lookups
   * pass, the fifteenth returns null, and the exception names R.id.triangleImageViewLeft. A view
   * of the wrong class under a right ID throws ClassCastException at its cast instead.
   */
  @NonNull
  public static BtGiftDesignerBinding bind(@NonNull View rootView) {
    int id;
    // Reaching the end of this block means every lookup passed; any break jumps past the
    // constructor to the exception below.
    missingId: {
      id = R.id.backgroundButton;
      ImageView backgroundButton = (ImageView) rootView.findViewById(id);
      if (backgroundButton == null) {
        break missingId;
      }

      id = R.id.backgroundImageView;
      ImageView backgroundImageView = (ImageView) rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.backgroundOptionsContainer;
      ConstraintLayout backgroundOptionsContainer = (ConstraintLayout) rootView.findViewById(id);
      if (backgroundOptionsContainer == null) {
        break missingId;
      }

      id = R.id.backgroundsRecyclerView;
      RecyclerView backgroundsRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (backgroundsRecyclerView == null) {
        break missingId;
      }

      id = R.id.figuresRecyclerView;
      RecyclerView figuresRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (figuresRecyclerView == null) {
        break missingId;
      }

      id = R.id.messageBoxGuidelineX;
      Guideline messageBoxGuidelineX = (Guideline) rootView.findViewById(id);
      if (messageBoxGuidelineX == null) {
        break missingId;
      }

      id = R.id.messageBoxGuidelineY;
      Guideline messageBoxGuidelineY = (Guideline) rootView.findViewById(id);
      if (messageBoxGuidelineY == null) {
        break missingId;
      }

      id = R.id.messageEditText;
      BTFlexibleEditText messageEditText = (BTFlexibleEditText) rootView.findViewById(id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.optionsView;
      LinearLayout optionsView = (LinearLayout) rootView.findViewById(id);
      if (optionsView == null) {
        break missingId;
      }

      id = R.id.otherOptionsView;
      LinearLayout otherOptionsView = (LinearLayout) rootView.findViewById(id);
      if (otherOptionsView == null) {
        break missingId;
      }

      id = R.id.outputView;
      ConstraintLayout outputView = (ConstraintLayout) rootView.findViewById(id);
      if (outputView == null) {
        break missingId;
      }

      // The root becomes parentView with no lookup and before the later checks, so a root that is
      // not a ConstraintLayout fails here with ClassCastException before the guideline, figure and
      // triangle IDs are searched.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.selectedFigureGuidelineX;
      Guideline selectedFigureGuidelineX = (Guideline) rootView.findViewById(id);
      if (selectedFigureGuidelineX == null) {
        break missingId;
      }

      id = R.id.selectedFigureGuidelineY;
      Guideline selectedFigureGuidelineY = (Guideline) rootView.findViewById(id);
      if (selectedFigureGuidelineY == null) {
        break missingId;
      }

      id = R.id.selectedFigureImageView;
      ImageView selectedFigureImageView = (ImageView) rootView.findViewById(id);
      if (selectedFigureImageView == null) {
        break missingId;
      }

      id = R.id.triangleImageViewLeft;
      ImageView triangleImageViewLeft = (ImageView) rootView.findViewById(id);
      if (triangleImageViewLeft == null) {
        break missingId;
      }

      id = R.id.triangleImageViewLeftContainer;
      ConstraintLayout triangleImageViewLeftContainer = (ConstraintLayout) rootView.findViewById(id);
      if (triangleImageViewLeftContainer == null) {
        break missingId;
      }

      id = R.id.triangleImageViewRight;
      ImageView triangleImageViewRight = (ImageView) rootView.findViewById(id);
      if (triangleImageViewRight == null) {
        break missingId;
      }

      id = R.id.triangleImageViewRightContainer;
      ConstraintLayout triangleImageViewRightContainer = (ConstraintLayout) rootView.findViewById(id);
      if (triangleImageViewRightContainer == null) {
        break missingId;
      }

      // This root cast repeats the one made for parentView, so both fields point to the same
      // object.
      return new BtGiftDesignerBinding((ConstraintLayout) rootView, backgroundButton,
          backgroundImageView, backgroundOptionsContainer, backgroundsRecyclerView,
          figuresRecyclerView, messageBoxGuidelineX, messageBoxGuidelineY, messageEditText,
          optionsView, otherOptionsView, outputView, parentView, selectedFigureGuidelineX,
          selectedFigureGuidelineY, selectedFigureImageView, triangleImageViewLeft,
          triangleImageViewLeftContainer, triangleImageViewRight, triangleImageViewRightContainer);
    }
    // Converts the ID left in id into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
