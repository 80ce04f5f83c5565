/*
 * Binds the bzt_no_password_edit_activity layout, whose root must be a RelativeLayout, to its
 * single required child, a confirm button. Both inflate methods end in bind, which throws a
 * NullPointerException naming btn_confirm if that view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.shandong.R;

public final class NoPasswordEditActivityBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnConfirm;

  public NoPasswordEditActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnConfirm) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoPasswordEditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so bind gets the layout root, then attaches it only if asked;
   * parent must be non-null in that case.
   */
  @NonNull
  public static NoPasswordEditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzt_no_password_edit_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoPasswordEditActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Reached only when btn_confirm was found; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new NoPasswordEditActivityBinding((RelativeLayout) rootView, btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
