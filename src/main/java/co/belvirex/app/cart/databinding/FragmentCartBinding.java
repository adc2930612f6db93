/*
 * Binds the cart fragment layout: its root ConstraintLayout plus typed references to the item
 * list, subtotal, compare-at price, checkout, discount and gift card buttons, favorites entry,
 * banner and loading indicators. inflate builds the tree and calls bind, which looks up
 * twenty-five children by id in a fixed order. If one is absent it throws with that child's
 * resource name; otherwise it passes them all to the private constructor. The root itself fills
 * cartFragmentLayout, so that field and getRoot return the same object.
 */
package co.belvirex.app.cart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.app.cart.R;

import com.google.android.material.button.MaterialButton;

public final class FragmentCartBinding implements ViewBinding {
  /**
   * The inflated root; cartFragmentLayout refers to this same ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final ConstraintLayout addItemsFromFavLayout;

  /**
   * Typed as plain View, so any view class with this id binds; the same is true of
   * itemsCountDivider.
   */
  @NonNull
  public final View addItemsFromFavLayoutDivider;

  @NonNull
  public final TextView addItemsFromFavoritesTextView;

  @NonNull
  public final TextView cartCompareAtPrice;

  /**
   * Never looked up: bind assigns the root itself, so this is identical to getRoot().
   */
  @NonNull
  public final ConstraintLayout cartFragmentLayout;

  @NonNull
  public final TextView cartSubtotal;

  /**
   * Like every field here, non-null once bind succeeds, because bind never creates an instance
   * while a view is missing.
   */
  @NonNull
  public final ImageView cartTopBlockLoading;

  @NonNull
  public final ConstraintLayout cartTopCustomBlockLayout;

  @NonNull
  public final ConstraintLayout cartTopLayout;

  @NonNull
  public final MaterialButton checkoutButton;

  @NonNull
  public final FrameLayout checkoutLayout;

  @NonNull
  public final MaterialButton discountCode;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final ImageView favoritesImageView;

  @NonNull
  public final TextView favoritesNumberTextView;

  @NonNull
  public final MaterialButton giftCardCode;

  @NonNull
  public final ImageView giftWithPurchaseBanner;

  @NonNull
  public final TextView itemsCount;

  @NonNull
  public final View itemsCountDivider;

  /**
   * A FrameLayout here, while the other bindings declare a ProgressBar named progressIndicator. In
   * this layout the ProgressBar is bound separately as progressIndicatorImage.
   */
  @NonNull
  public final FrameLayout progressIndicator;

  @NonNull
  public final ProgressBar progressIndicatorImage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView rightArrowImageView;

  @NonNull
  public final RelativeLayout shopPay;

  @NonNull
  public final TextView totalLabelText;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * has succeeded.
   */
  private FragmentCartBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionsLayout, @NonNull ConstraintLayout addItemsFromFavLayout,
      @NonNull View addItemsFromFavLayoutDivider, @NonNull TextView addItemsFromFavoritesTextView,
      @NonNull TextView cartCompareAtPrice, @NonNull ConstraintLayout cartFragmentLayout,
      @NonNull TextView cartSubtotal, @NonNull ImageView cartTopBlockLoading,
      @NonNull ConstraintLayout cartTopCustomBlockLayout, @NonNull ConstraintLayout cartTopLayout,
      @NonNull MaterialButton checkoutButton, @NonNull FrameLayout checkoutLayout,
      @NonNull MaterialButton discountCode, @NonNull LinearLayout discountLayout,
      @NonNull ImageView favoritesImageView, @NonNull TextView favoritesNumberTextView,
      @NonNull MaterialButton giftCardCode, @NonNull ImageView giftWithPurchaseBanner,
      @NonNull TextView itemsCount, @NonNull View itemsCountDivider,
      @NonNull FrameLayout progressIndicator, @NonNull ProgressBar progressIndicatorImage,
      @NonNull RecyclerView recyclerView, @NonNull ImageView rightArrowImageView,
      @NonNull RelativeLayout shopPay, @NonNull TextView totalLabelText) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.addItemsFromFavLayout = addItemsFromFavLayout;
    this.addItemsFromFavLayoutDivider = addItemsFromFavLayoutDivider;
    this.addItemsFromFavoritesTextView = addItemsFromFavoritesTextView;
    this.cartCompareAtPrice = cartCompareAtPrice;
    this.cartFragmentLayout = cartFragmentLayout;
    this.cartSubtotal = cartSubtotal;
    this.cartTopBlockLoading = cartTopBlockLoading;
    this.cartTopCustomBlockLayout = cartTopCustomBlockLayout;
    this.cartTopLayout = cartTopLayout;
    this.checkoutButton = checkoutButton;
    this.checkoutLayout = checkoutLayout;
    this.discountCode = discountCode;
    this.discountLayout = discountLayout;
    this.favoritesImageView = favoritesImageView;
    this.favoritesNumberTextView = favoritesNumberTextView;
    this.giftCardCode = giftCardCode;
    this.giftWithPurchaseBanner = giftWithPurchaseBanner;
    this.itemsCount = itemsCount;
    this.itemsCountDivider = itemsCountDivider;
    this.progressIndicator = progressIndicator;
    this.progressIndicatorImage = progressIndicatorImage;
    this.recyclerView = recyclerView;
    this.rightArrowImageView = rightArrowImageView;
    this.shopPay = shopPay;
    this.totalLabelText = totalLabelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot create layout params for the root, so the root's own
    // layout size attributes are not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; addView below does that when asked, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCartBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each step sets id first and then does the lookup, so a null result breaks out with id still
    // naming that view. Example: if cartSubtotal is missing, the five lookups before it pass and
    // the root cast runs. id then holds R.id.cartSubtotal, and the message names it.
    missingId: {
      id = R.id.actionsLayout;
      // findChildViewById searches the root's descendants, not the root itself. Its result is cast
      // to the local's type, so a view of a different class with this id raises ClassCastException
      // instead of taking the null break.
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.addItemsFromFavLayout;
      ConstraintLayout addItemsFromFavLayout = ViewBindings.findChildViewById(rootView, id);
      if (addItemsFromFavLayout == null) {
        break missingId;
      }

      id = R.id.addItemsFromFavLayoutDivider;
      View addItemsFromFavLayoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (addItemsFromFavLayoutDivider == null) {
        break missingId;
      }

      id = R.id.addItemsFromFavoritesTextView;
      TextView addItemsFromFavoritesTextView = ViewBindings.findChildViewById(rootView, id);
      if (addItemsFromFavoritesTextView == null) {
        break missingId;
      }

      id = R.id.cartCompareAtPrice;
      TextView cartCompareAtPrice = ViewBindings.findChildViewById(rootView, id);
      if (cartCompareAtPrice == null) {
        break missingId;
      }

      // No lookup for the root: the cast reuses it, and throws ClassCastException if the root is
      // not a ConstraintLayout.
      ConstraintLayout cartFragmentLayout = (ConstraintLayout) rootView;

      id = R.id.cartSubtotal;
      TextView cartSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (cartSubtotal == null) {
        break missingId;
      }

      id = R.id.cartTopBlockLoading;
      ImageView cartTopBlockLoading = ViewBindings.findChildViewById(rootView, id);
      if (cartTopBlockLoading == null) {
        break missingId;
      }

      id = R.id.cartTopCustomBlockLayout;
      ConstraintLayout cartTopCustomBlockLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartTopCustomBlockLayout == null) {
        break missingId;
      }

      id = R.id.cartTopLayout;
      ConstraintLayout cartTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartTopLayout == null) {
        break missingId;
      }

      id = R.id.checkoutButton;
      MaterialButton checkoutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.checkoutLayout;
      FrameLayout checkoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkoutLayout == null) {
        break missingId;
      }

      id = R.id.discountCode;
      MaterialButton discountCode = ViewBindings.findChildViewById(rootView, id);
      if (discountCode == null) {
        break missingId;
      }

      id = R.id.discountLayout;
      LinearLayout discountLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.favoritesImageView;
      ImageView favoritesImageView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesImageView == null) {
        break missingId;
      }

      id = R.id.favoritesNumberTextView;
      TextView favoritesNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesNumberTextView == null) {
        break missingId;
      }

      id = R.id.giftCardCode;
      MaterialButton giftCardCode = ViewBindings.findChildViewById(rootView, id);
      if (giftCardCode == null) {
        break missingId;
      }

      id = R.id.giftWithPurchaseBanner;
      ImageView giftWithPurchaseBanner = ViewBindings.findChildViewById(rootView, id);
      if (giftWithPurchaseBanner == null) {
        break missingId;
      }

      id = R.id.itemsCount;
      TextView itemsCount = ViewBindings.findChildViewById(rootView, id);
      if (itemsCount == null) {
        break missingId;
      }

      id = R.id.itemsCountDivider;
      View itemsCountDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemsCountDivider == null) {
        break missingId;
      }

      // Assigned to a FrameLayout, so a ProgressBar placed under this id in the layout would fail
      // the cast instead of binding.
      id = R.id.progressIndicator;
      FrameLayout progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progressIndicatorImage;
      ProgressBar progressIndicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorImage == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rightArrowImageView;
      ImageView rightArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowImageView == null) {
        break missingId;
      }

      id = R.id.shopPay;
      RelativeLayout shopPay = ViewBindings.findChildViewById(rootView, id);
      if (shopPay == null) {
        break missingId;
      }

      // This is the last lookup. The constructor runs only after it succeeds, so a partly found
      // set of views is never returned.
      id = R.id.totalLabelText;
      TextView totalLabelText = ViewBindings.findChildViewById(rootView, id);
      if (totalLabelText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several are TextViews or
      // ImageViews, so two of them swapped would still compile and silently bind each view to the
      // other's field.
      return new FragmentCartBinding((ConstraintLayout) rootView, actionsLayout,
          addItemsFromFavLayout, addItemsFromFavLayoutDivider, addItemsFromFavoritesTextView,
          cartCompareAtPrice, cartFragmentLayout, cartSubtotal, cartTopBlockLoading,
          cartTopCustomBlockLayout, cartTopLayout, checkoutButton, checkoutLayout, discountCode,
          discountLayout, favoritesImageView, favoritesNumberTextView, giftCardCode,
          giftWithPurchaseBanner, itemsCount, itemsCountDivider, progressIndicator,
          progressIndicatorImage, recyclerView, rightArrowImageView, shopPay, totalLabelText);
    }
    // Reached only through a break, with id holding the missing view's id. getResourceName turns
    // it into the package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws NullPointerException instead of returning null, so callers of bind and inflate
    // need no null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
