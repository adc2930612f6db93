/*
 * Binds the gift-with-purchase layout, whose root is a CardView, into typed references for its
 * header, title, close icon, product and option lists, add-to-cart button, divider and loading
 * indicator. inflate builds the tree and calls bind. bind finds each child by id in a fixed order
 * and throws, naming the first one that is absent. The root card itself fills
 * giftWithPurchaseDialog, so that field and getRoot return the same object.
 */
package co.belvirex.app.cart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.app.cart.R;

import com.google.android.material.button.MaterialButton;

public final class FragmentGiftWithPurchaseBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final MaterialButton giftProductAddToCart;

  @NonNull
  public final RecyclerView giftProductOptions;

  @NonNull
  public final ImageView giftWithPurchaseClose;

  /**
   * Same object as rootView, taken from the root by a cast instead of a lookup.
   */
  @NonNull
  public final CardView giftWithPurchaseDialog;

  @NonNull
  public final ConstraintLayout giftWithPurchaseHeader;

  @NonNull
  public final RecyclerView giftWithPurchaseProducts;

  @NonNull
  public final TextView giftWithPurchaseTitle;

  /**
   * Found separately from progressIndicatorParent; bind does not check how the two are nested.
   */
  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final ConstraintLayout progressIndicatorParent;

  /**
   * Private; bind is the only caller, and it calls this only after every lookup has succeeded.
   */
  private FragmentGiftWithPurchaseBinding(@NonNull CardView rootView, @NonNull View dividerView,
      @NonNull MaterialButton giftProductAddToCart, @NonNull RecyclerView giftProductOptions,
      @NonNull ImageView giftWithPurchaseClose, @NonNull CardView giftWithPurchaseDialog,
      @NonNull ConstraintLayout giftWithPurchaseHeader,
      @NonNull RecyclerView giftWithPurchaseProducts, @NonNull TextView giftWithPurchaseTitle,
      @NonNull ProgressBar progressIndicator,
      @NonNull ConstraintLayout progressIndicatorParent) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.giftProductAddToCart = giftProductAddToCart;
    this.giftProductOptions = giftProductOptions;
    this.giftWithPurchaseClose = giftWithPurchaseClose;
    this.giftWithPurchaseDialog = giftWithPurchaseDialog;
    this.giftWithPurchaseHeader = giftWithPurchaseHeader;
    this.giftWithPurchaseProducts = giftWithPurchaseProducts;
    this.giftWithPurchaseTitle = giftWithPurchaseTitle;
    this.progressIndicator = progressIndicator;
    this.progressIndicatorParent = progressIndicatorParent;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftWithPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftWithPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_gift_with_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftWithPurchaseBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // id tracks the view being looked up, so after a break it names the missing one. Example: if
    // giftWithPurchaseHeader is absent, the first four lookups pass and the root cast runs. The
    // block then exits with id equal to R.id.giftWithPurchaseHeader.
    missingId: {
      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.giftProductAddToCart;
      MaterialButton giftProductAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (giftProductAddToCart == null) {
        break missingId;
      }

      id = R.id.giftProductOptions;
      RecyclerView giftProductOptions = ViewBindings.findChildViewById(rootView, id);
      if (giftProductOptions == null) {
        break missingId;
      }

      id = R.id.giftWithPurchaseClose;
      ImageView giftWithPurchaseClose = ViewBindings.findChildViewById(rootView, id);
      if (giftWithPurchaseClose == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView. The cast runs before the
      // remaining lookups, so a wrong root type is reported even when a later view is also
      // missing.
      CardView giftWithPurchaseDialog = (CardView) rootView;

      id = R.id.giftWithPurchaseHeader;
      ConstraintLayout giftWithPurchaseHeader = ViewBindings.findChildViewById(rootView, id);
      if (giftWithPurchaseHeader == null) {
        break missingId;
      }

      id = R.id.giftWithPurchaseProducts;
      RecyclerView giftWithPurchaseProducts = ViewBindings.findChildViewById(rootView, id);
      if (giftWithPurchaseProducts == null) {
        break missingId;
      }

      id = R.id.giftWithPurchaseTitle;
      TextView giftWithPurchaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (giftWithPurchaseTitle == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progressIndicatorParent;
      ConstraintLayout progressIndicatorParent = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorParent == null) {
        break missingId;
      }

      // Arguments must match the constructor's order. giftProductOptions and
      // giftWithPurchaseProducts are both RecyclerViews, so swapping them would compile and bind
      // each list to the other's field.
      return new FragmentGiftWithPurchaseBinding((CardView) rootView, dividerView,
          giftProductAddToCart, giftProductOptions, giftWithPurchaseClose, giftWithPurchaseDialog,
          giftWithPurchaseHeader, giftWithPurchaseProducts, giftWithPurchaseTitle, progressIndicator,
          progressIndicatorParent);
    }
    // getResourceName gives the full resource name of the missing id, so the message names the
    // view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
