/*
 * View binding for the order protection toggle row: a LinearLayout root with a title text view and
 * a SwitchCompat. inflate creates the view from item_protection_toggle and passes it to bind. bind
 * resolves both children by ID and throws naming the first one it cannot find, so a binding is
 * never built with a missing view.
 */
package co.belvirex.app.cart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.belvirex.app.cart.R;

public final class ItemProtectionToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView protectionTitle;

  @NonNull
  public final SwitchCompat protectionSwitch;

  private ItemProtectionToggleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView protectionTitle,
      @NonNull SwitchCompat protectionSwitch) {
    this.rootView = rootView;
    this.protectionTitle = protectionTitle;
    this.protectionSwitch = protectionSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProtectionToggleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from XML are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProtectionToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for inflation and never attached here. Attaching is done manually so
    // bind always gets the inflated root; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_protection_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProtectionToggleBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it holds the ID of the first view not
    // found, e.g. protectionSwitch when only the title exists.
    missingId: {
      id = R.id.protectionTitle;
      TextView protectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (protectionTitle == null) {
        break missingId;
      }

      id = R.id.protectionSwitch;
      SwitchCompat protectionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (protectionSwitch == null) {
        break missingId;
      }

      // Requires a LinearLayout root; a different root type throws ClassCastException here.
      return new ItemProtectionToggleBinding((LinearLayout) rootView, protectionTitle, protectionSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
