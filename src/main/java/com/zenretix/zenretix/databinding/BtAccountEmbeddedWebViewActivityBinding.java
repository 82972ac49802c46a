/*
 * Binds the embedded web view layout, whose required children are a navigation header, a progress
 * bar and a WebView, found by id under the root. inflate builds the tree and defers to bind, and
 * bind may also be called directly on a tree inflated elsewhere. rootLayout is not looked up: it
 * is the root itself, so it and rootView always refer to the same BTConstraintLayout. A missing id
 * produces a NullPointerException naming it.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtAccountEmbeddedWebViewActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final WebView webview;

  private BtAccountEmbeddedWebViewActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTNavigationHeader headerView, @NonNull ProgressBar progressBar,
      @NonNull BTConstraintLayout rootLayout, @NonNull WebView webview) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.webview = webview;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountEmbeddedWebViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountEmbeddedWebViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params, with attaching forced off;
    // attachToParent then decides whether addView adds the root.
    View root = inflater.inflate(R.layout.bt_account_embedded_web_view_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountEmbeddedWebViewActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Only headerView, progressBar and webview can leave through the break; rootLayout has no
    // lookup and so can never be reported as missing.
    missingId: {
      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // This cast runs before webview is searched, so a root that is not a BTConstraintLayout
      // throws ClassCastException even when webview is also absent.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // rootView and rootLayout are passed the same object, cast twice to the same type.
      return new BtAccountEmbeddedWebViewActivityBinding((BTConstraintLayout) rootView, headerView,
          progressBar, rootLayout, webview);
    }
    // The failing id is turned into its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
