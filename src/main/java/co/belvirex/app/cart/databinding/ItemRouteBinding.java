/*
 * View binding for the order protection row: a LinearLayout root with an icon, a title and a
 * price. inflate creates the view from item_route and passes it to bind. bind finds the three
 * children in order and throws on the first one missing, so a returned binding holds all three
 * views.
 */
package co.belvirex.app.cart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.app.cart.R;

public final class ItemRouteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView routeIcon;

  @NonNull
  public final TextView routeTitle;

  @NonNull
  public final TextView routePrice;

  private ItemRouteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView routeIcon,
      @NonNull TextView routeTitle,
      @NonNull TextView routePrice) {
    this.rootView = rootView;
    this.routeIcon = routeIcon;
    this.routeTitle = routeTitle;
    this.routePrice = routePrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent-derived layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation; the optional addView afterwards keeps bind working on the
    // layout root. With attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.item_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run icon, title, price, each setting id first. Example: if the icon exists but the
    // title does not, the break leaves id as routeTitle and the message names that resource.
    missingId: {
      id = R.id.routeIcon;
      ImageView routeIcon = ViewBindings.findChildViewById(rootView, id);
      if (routeIcon == null) {
        break missingId;
      }

      id = R.id.routeTitle;
      TextView routeTitle = ViewBindings.findChildViewById(rootView, id);
      if (routeTitle == null) {
        break missingId;
      }

      id = R.id.routePrice;
      TextView routePrice = ViewBindings.findChildViewById(rootView, id);
      if (routePrice == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with another root type throws
      // ClassCastException.
      return new ItemRouteBinding((LinearLayout) rootView, routeIcon, routeTitle, routePrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
