/*
 * Binds the 19 required children of the bzt_set_password_activity layout, under a ConstraintLayout
 * root, to public final fields: a button, two EditTexts, a Group, three ImageViews, eight
 * TextViews and four plain Views. Both inflate methods inflate the layout detached, attach it if
 * asked, then call bind, which looks each child up by id in the order the fields are declared.
 * bind calls the constructor only when every child exists. The first missing id ends the lookup
 * with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * Obtained through bind or inflate; the constructor alone does not check that any view exists.
 */
public final class SetPasswordActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etConfirmNewPassword;

  @NonNull
  public final EditText etNewPassword;

  /**
   * A ConstraintLayout Group, whose visibility change applies to all the views it references.
   */
  @NonNull
  public final Group groupNotice;

  /**
   * Bound to iv_showpwd, without the underscore used by iv_show_pwd in the login layout;
   * ivShowPwd2 uses iv_showpwd2 the same way.
   */
  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final ImageView ivShowPwd2;

  @NonNull
  public final ImageView ivWarnning;

  @NonNull
  public final TextView tvConfirmNewPassword;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvImproveNotice1;

  @NonNull
  public final TextView tvImproveNotice2;

  @NonNull
  public final TextView tvImproveNotice3;

  @NonNull
  public final TextView tvNewPassword;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvPwdNotice;

  /**
   * The four View fields accept any widget type, so their lookups cannot fail on a type mismatch,
   * only on a missing id.
   */
  @NonNull
  public final View vLineAccount;

  @NonNull
  public final View vLineAgainAccount;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewSetPwdBg;

  /**
   * Assigns each argument unchanged; argument order must match the call at the end of bind.
   */
  public SetPasswordActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirm,
      @NonNull EditText etConfirmNewPassword, @NonNull EditText etNewPassword,
      @NonNull Group groupNotice, @NonNull ImageView ivShowPwd, @NonNull ImageView ivShowPwd2,
      @NonNull ImageView ivWarnning, @NonNull TextView tvConfirmNewPassword,
      @NonNull TextView tvDetail, @NonNull TextView tvImproveNotice1,
      @NonNull TextView tvImproveNotice2, @NonNull TextView tvImproveNotice3,
      @NonNull TextView tvNewPassword, @NonNull TextView tvNotice, @NonNull TextView tvPwdNotice,
      @NonNull View vLineAccount, @NonNull View vLineAgainAccount, @NonNull View viewLine,
      @NonNull View viewSetPwdBg) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etConfirmNewPassword = etConfirmNewPassword;
    this.etNewPassword = etNewPassword;
    this.groupNotice = groupNotice;
    this.ivShowPwd = ivShowPwd;
    this.ivShowPwd2 = ivShowPwd2;
    this.ivWarnning = ivWarnning;
    this.tvConfirmNewPassword = tvConfirmNewPassword;
    this.tvDetail = tvDetail;
    this.tvImproveNotice1 = tvImproveNotice1;
    this.tvImproveNotice2 = tvImproveNotice2;
    this.tvImproveNotice3 = tvImproveNotice3;
    this.tvNewPassword = tvNewPassword;
    this.tvNotice = tvNotice;
    this.tvPwdNotice = tvPwdNotice;
    this.vLineAccount = vLineAccount;
    this.vLineAgainAccount = vLineAgainAccount;
    this.viewLine = viewLine;
    this.viewSetPwdBg = viewSetPwdBg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent, so the root is left unattached and without layout parameters derived
   * from a parent.
   */
  @NonNull
  public static SetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false because attaching here would make LayoutInflater return the
    // parent, not the root that bind expects.
    View root = inflater.inflate(R.layout.bzt_set_password_activity, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first absent id of the 19, so once one missing view is added the next run can
   * report another.
   */
  @NonNull
  public static SetPasswordActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Success leaves through the return at the end of the block, and a break skips to the error
    // path with id unchanged. For example, a layout lacking only group_notice fails after
    // btn_confirm, et_confirmnewpassword and et_newpassword are found, and the message names
    // group_notice.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_confirmnewpassword;
      EditText etConfirmNewPassword = rootView.findViewById(id);
      if (etConfirmNewPassword == null) {
        break missingId;
      }

      id = R.id.et_newpassword;
      EditText etNewPassword = rootView.findViewById(id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.group_notice;
      Group groupNotice = rootView.findViewById(id);
      if (groupNotice == null) {
        break missingId;
      }

      id = R.id.iv_showpwd;
      ImageView ivShowPwd = rootView.findViewById(id);
      if (ivShowPwd == null) {
        break missingId;
      }

      id = R.id.iv_showpwd2;
      ImageView ivShowPwd2 = rootView.findViewById(id);
      if (ivShowPwd2 == null) {
        break missingId;
      }

      id = R.id.iv_warnning;
      ImageView ivWarnning = rootView.findViewById(id);
      if (ivWarnning == null) {
        break missingId;
      }

      id = R.id.tv_confirmnewpassword;
      TextView tvConfirmNewPassword = rootView.findViewById(id);
      if (tvConfirmNewPassword == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_improve_notice1;
      TextView tvImproveNotice1 = rootView.findViewById(id);
      if (tvImproveNotice1 == null) {
        break missingId;
      }

      id = R.id.tv_improve_notice2;
      TextView tvImproveNotice2 = rootView.findViewById(id);
      if (tvImproveNotice2 == null) {
        break missingId;
      }

      id = R.id.tv_improve_notice3;
      TextView tvImproveNotice3 = rootView.findViewById(id);
      if (tvImproveNotice3 == null) {
        break missingId;
      }

      id = R.id.tv_newpassword;
      TextView tvNewPassword = rootView.findViewById(id);
      if (tvNewPassword == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = rootView.findViewById(id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_pwd_notice;
      TextView tvPwdNotice = rootView.findViewById(id);
      if (tvPwdNotice == null) {
        break missingId;
      }

      id = R.id.v_line_account;
      View vLineAccount = rootView.findViewById(id);
      if (vLineAccount == null) {
        break missingId;
      }

      id = R.id.v_line_again_account;
      View vLineAgainAccount = rootView.findViewById(id);
      if (vLineAgainAccount == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.view_set_pwd_bg;
      View viewSetPwdBg = rootView.findViewById(id);
      if (viewSetPwdBg == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; anything else throws ClassCastException before
      // a binding exists.
      return new SetPasswordActivityBinding((ConstraintLayout) rootView, btnConfirm,
          etConfirmNewPassword, etNewPassword, groupNotice, ivShowPwd, ivShowPwd2, ivWarnning,
          tvConfirmNewPassword, tvDetail, tvImproveNotice1, tvImproveNotice2, tvImproveNotice3,
          tvNewPassword, tvNotice, tvPwdNotice, vLineAccount, vLineAgainAccount, viewLine,
          viewSetPwdBg);
    }
    // Converts the failed numeric id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
