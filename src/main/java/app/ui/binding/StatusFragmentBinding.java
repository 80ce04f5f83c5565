/*
 * Holds typed references to a status screen's ConstraintLayout root, one ImageView and two
 * TextViews. Both inflate overloads build the view unattached, optionally add it to a parent, and
 * pass it to bind. bind checks the three children in a fixed order and throws a
 * NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.mobileframenew.mshield.shandong.R;

public final class StatusFragmentBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView noCardIcon;

  @NonNull
  public final TextView noCardText;

  @NonNull
  public final TextView noTabBackLoginText;

  public StatusFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView noCardIcon,
      @NonNull TextView noCardText, @NonNull TextView noTabBackLoginText) {
    this.rootView = rootView;
    this.noCardIcon = noCardIcon;
    this.noCardText = noCardText;
    this.noTabBackLoginText = noTabBackLoginText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach false, so the result has no parent and no LayoutParams
    // generated from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated view rather than the parent, so bind
    // searches from the status layout's own root.
    View root = inflater.inflate(R.layout.wpl_status_fragment, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, since addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusFragmentBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_no_card;
      ImageView noCardIcon = (ImageView) rootView.findViewById(id);
      if (noCardIcon == null) {
        break missingId;
      }

      id = R.id.tv_no_card;
      TextView noCardText = (TextView) rootView.findViewById(id);
      if (noCardText == null) {
        break missingId;
      }

      // This is the last check; once all three views are found, control returns before reaching
      // the throw below.
      id = R.id.tv_no_tab_back_login;
      TextView noTabBackLoginText = (TextView) rootView.findViewById(id);
      if (noTabBackLoginText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new StatusFragmentBinding((ConstraintLayout) rootView, noCardIcon, noCardText,
          noTabBackLoginText);
    }
    // id still holds the failed lookup's value. For example, if the no-card text is absent, id
    // stays at its id and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
