/*
 * Binds the wpl_item_other_login_way_tip layout, rooted in a ConstraintLayout, to typed fields for
 * a round button, a rounded image and a TextView. inflate creates the root unattached, adds it to
 * the parent if asked, and passes it to bind. bind returns the binding only when all three
 * children are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class OtherLoginWayTipBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnIcon;

  /**
   * Same object as rootView, because bind stores the root under both fields.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final QMUIRadiusImageView qivIcon;

  @NonNull
  public final TextView tvTip;

  public OtherLoginWayTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnIcon, @NonNull ConstraintLayout constraintLayout,
      @NonNull QMUIRadiusImageView qivIcon, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnIcon = btnIcon;
    this.constraintLayout = constraintLayout;
    this.qivIcon = qivIcon;
    this.tvTip = tvTip;
  }

  @NonNull
  public static OtherLoginWayTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_item_other_login_way_tip, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherLoginWayTipBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.btn_icon;
      QMUIRoundButton btnIcon = rootView.findViewById(id);
      if (btnIcon == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after btn_icon was found but before
      // qiv_icon is checked.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.qiv_icon;
      QMUIRadiusImageView qivIcon = rootView.findViewById(id);
      if (qivIcon == null) {
        break missingId;
      }

      // This ID comes from the com.quaralia.baidumap R class. It must equal the ID the layout gives
      // the tip text.
      id = com.quaralia.baidumap.R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      return new OtherLoginWayTipBinding((ConstraintLayout) rootView, btnIcon, constraintLayout,
          qivIcon, tvTip);
    }
    // For example, a missing qiv_icon leaves the block with id set to qiv_icon's constant, so
    // tv_tip is never looked up and the message names qiv_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
