/*
 * Binds the wpl_init_activity layout, rooted in a RelativeLayout, to typed fields for a button,
 * two images and a plain view. A caller can inflate it without a parent through the one-argument
 * overload, inflate it into a parent, or bind a root that already exists. All three paths end in
 * bind, which returns the binding only when all four children are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.shandong.R;

public final class InitActivityBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btJump;

  @NonNull
  public final ImageView ivInitBg;

  @NonNull
  public final ImageView ivInitFullBg;

  /**
   * Typed only as View, so bind accepts a view of any class that carries this ID.
   */
  @NonNull
  public final View view;

  public InitActivityBinding(@NonNull RelativeLayout rootView, @NonNull Button btJump,
      @NonNull ImageView ivInitBg, @NonNull ImageView ivInitFullBg, @NonNull View view) {
    this.rootView = rootView;
    this.btJump = btJump;
    this.ivInitBg = ivInitBg;
    this.ivInitFullBg = ivInitFullBg;
    this.view = view;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so nothing is attached and the root is built without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_init_activity, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.bt_jump;
      Button btJump = rootView.findViewById(id);
      if (btJump == null) {
        break missingId;
      }

      id = R.id.iv_init_bg;
      ImageView ivInitBg = rootView.findViewById(id);
      if (ivInitBg == null) {
        break missingId;
      }

      id = R.id.iv_init_full_bg;
      ImageView ivInitFullBg = rootView.findViewById(id);
      if (ivInitFullBg == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a RelativeLayout throws ClassCastException
      // only after all four children were found.
      return new InitActivityBinding((RelativeLayout) rootView, btJump, ivInitBg, ivInitFullBg,
          view);
    }
    // For example, if iv_init_full_bg is absent, bt_jump and iv_init_bg have already been found,
    // view is never checked, and the exception names iv_init_full_bg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
