/*
 * View binding for the empty-cart row: a LinearLayout root holding a text view and a
 * continue-shopping button. inflate builds the view from item_empty_cart and hands it to bind.
 * bind looks up each required child by ID and throws if one is absent, so a returned binding
 * always holds every view.
 */
package co.belvirex.app.cart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.app.cart.R;
import com.google.android.material.button.MaterialButton;

public final class ItemEmptyCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyCartText;

  @NonNull
  public final MaterialButton continueShoppingButton;

  private ItemEmptyCartBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyCartText,
      @NonNull MaterialButton continueShoppingButton) {
    this.rootView = rootView;
    this.emptyCartText = emptyCartText;
    this.continueShoppingButton = continueShoppingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the XML root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and added by hand afterwards, so bind receives the layout's own
    // root and not the parent. Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_empty_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyCartBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before checking. A break therefore leaves id naming the
    // first missing view, whose resource name the exception below reports.
    missingId: {
      id = R.id.emptyCartText;
      TextView emptyCartText = ViewBindings.findChildViewById(rootView, id);
      if (emptyCartText == null) {
        break missingId;
      }

      id = R.id.continueShoppingButton;
      MaterialButton continueShoppingButton = ViewBindings.findChildViewById(rootView, id);
      if (continueShoppingButton == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ItemEmptyCartBinding((LinearLayout) rootView, emptyCartText, continueShoppingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
