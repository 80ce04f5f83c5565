/*
 * Binds the first-login dialog layout to typed fields for its title, tip text, two icons and two
 * buttons. inflate creates the root unattached, adds it to the parent if asked, then calls bind.
 * bind looks up seven children in field order and returns the binding only if all are found;
 * otherwise it throws with the name of the first missing ID. The root must be a ConstraintLayout,
 * which the cast at the end of bind checks.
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

import com.quaralia.baidumap.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class FirstLoginDialogBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnNegative;

  @NonNull
  public final QMUIRoundButton btnPositive;

  @NonNull
  public final ImageView ivDontCheck;

  @NonNull
  public final ImageView ivTipIcon;

  @NonNull
  public final TextView tvDontTip;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  public FirstLoginDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnNegative, @NonNull QMUIRoundButton btnPositive,
      @NonNull ImageView ivDontCheck, @NonNull ImageView ivTipIcon, @NonNull TextView tvDontTip,
      @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.ivDontCheck = ivDontCheck;
    this.ivTipIcon = ivTipIcon;
    this.tvDontTip = tvDontTip;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a binding whose root is attached to parent only when attachToParent is true.
   */
  @NonNull
  public static FirstLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout must be qualified, because the unqualified R in this file is the
    // com.quaralia.baidumap one.
    View root = inflater.inflate(
        com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_first_login_dialog, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirstLoginDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      // Unqualified R.id constants here come from com.quaralia.baidumap.R, while three IDs below
      // come from the app's R. Each view is found only if its constant equals the ID the layout
      // assigns.
      id = R.id.btn_negative;
      // The generic findViewById takes QMUIRoundButton from the variable's type. A view of another
      // type under this ID throws ClassCastException rather than leaving the block.
      QMUIRoundButton btnNegative = rootView.findViewById(id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      QMUIRoundButton btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = com.quaralia.mobileframenew.mshield.shandong.R.id.iv_dont_check;
      ImageView ivDontCheck = rootView.findViewById(id);
      if (ivDontCheck == null) {
        break missingId;
      }

      id = com.quaralia.mobileframenew.mshield.shandong.R.id.iv_tip_icon;
      ImageView ivTipIcon = rootView.findViewById(id);
      if (ivTipIcon == null) {
        break missingId;
      }

      id = com.quaralia.mobileframenew.mshield.shandong.R.id.tv_dont_tip;
      TextView tvDontTip = rootView.findViewById(id);
      if (tvDontTip == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every child lookup has succeeded. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException, not with the missing-ID message.
      return new FirstLoginDialogBinding((ConstraintLayout) rootView, btnNegative, btnPositive,
          ivDontCheck, ivTipIcon, tvDontTip, tvTip, tvTitle);
    }
    // For example, if btn_positive is absent, btn_negative has already been found and id holds
    // btn_positive's constant, so the message names it; the IDs after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
