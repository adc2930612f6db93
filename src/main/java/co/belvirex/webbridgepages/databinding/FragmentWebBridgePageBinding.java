/*
 * Binds the single-page fragment layout to typed fields for its root, an inner top container and a
 * progress bar; the root is itself a ConstraintLayout. inflate builds the tree and passes the root
 * to bind. bind resolves the two child ids in order and throws on the first one that is absent.
 */
package co.belvirex.webbridgepages.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.webbridgepages.R;

public final class FragmentWebBridgePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout customPageBlock;

  @NonNull
  public final ConstraintLayout customPagesBlockTop;

  @NonNull
  public final ProgressBar progressIndicator;

  private FragmentWebBridgePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout customPageBlock,
      @NonNull ConstraintLayout customPagesBlockTop, @NonNull ProgressBar progressIndicator) {
    this.rootView = rootView;
    this.customPageBlock = customPageBlock;
    this.customPagesBlockTop = customPagesBlockTop;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBridgePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBridgePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; it is attached by hand below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_web_bridge_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBridgePageBinding bind(@NonNull View rootView) {
    // After a break, id still holds the resource id that failed, and the code after the block
    // turns it into a name for the exception message.
    int id;
    missingId: {
      // The root view itself is the customPageBlock container.
      ConstraintLayout customPageBlock = (ConstraintLayout) rootView;

      // This line is reached only if the root cast succeeded, so a root of another type fails with
      // ClassCastException before any id is checked.
      id = R.id.customPagesBlockTop;
      ConstraintLayout customPagesBlockTop = ViewBindings.findChildViewById(rootView, id);
      if (customPagesBlockTop == null) {
        break missingId;
      }

      // Lookup order decides only the message: if both views are missing, the top container's id
      // is the one reported.
      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // rootView and customPageBlock are the same object, so getRoot() and the customPageBlock
      // field return one view.
      return new FragmentWebBridgePageBinding((ConstraintLayout) rootView, customPageBlock,
          customPagesBlockTop, progressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
