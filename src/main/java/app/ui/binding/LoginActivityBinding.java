/*
 * Keeps direct references to the widgets of the bzt_login_activity layout so screen code can reach
 * each one without its own lookups. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or hand an already inflated root straight to bind.
 * bind finds all 25 child views by id under that root and calls the constructor only when every
 * one was found. The first absent id stops the process with a NullPointerException naming it. The
 * resulting object never changes, since its public final fields are set once by the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.NbEditText;

/**
 * Instances normally come from inflate or bind rather than the constructor, since only bind checks
 * that each view exists.
 */
public final class LoginActivityBinding {
  /**
   * The layout's top view; bind casts the given root to ConstraintLayout, so a layout with another
   * root type fails there with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ImageButton btnOtherLogin;

  @NonNull
  public final ImageButton btnWxLogin;

  @NonNull
  public final NbEditText etCodeAccount;

  @NonNull
  public final NbEditText etLoginAccount;

  @NonNull
  public final NbEditText etPwdAccount;

  /**
   * A ConstraintLayout Group: changing its visibility applies to every view it references, which
   * lets callers show or hide a set of views together.
   */
  @NonNull
  public final Group groupCode;

  @NonNull
  public final Group groupPwd;

  @NonNull
  public final ImageView ivAppLogo;

  @NonNull
  public final ImageView ivCheckSecret;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivInputCode;

  @NonNull
  public final ImageView ivInputPhone;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivShowPwd;

  /**
   * Declared as ImageView despite the tv prefix, as are tvLoginId and tvPwd; the view under
   * tv_code must therefore be an ImageView or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView tvCode;

  @NonNull
  public final TextView tvGetcode;

  @NonNull
  public final ImageView tvLoginId;

  @NonNull
  public final TextView tvNotice1;

  @NonNull
  public final TextView tvNotice5;

  @NonNull
  public final TextView tvOtherWay;

  @NonNull
  public final ImageView tvPwd;

  @NonNull
  public final TextView tvSecret;

  @NonNull
  public final View vLine;

  public LoginActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull ImageButton btnOtherLogin, @NonNull ImageButton btnWxLogin,
      @NonNull NbEditText etCodeAccount, @NonNull NbEditText etLoginAccount,
      @NonNull NbEditText etPwdAccount, @NonNull Group groupCode, @NonNull Group groupPwd,
      @NonNull ImageView ivAppLogo, @NonNull ImageView ivCheckSecret, @NonNull ImageView ivClear,
      @NonNull ImageView ivInputCode, @NonNull ImageView ivInputPhone, @NonNull ImageView ivLeft,
      @NonNull ImageView ivRight, @NonNull ImageView ivShowPwd, @NonNull ImageView tvCode,
      @NonNull TextView tvGetcode, @NonNull ImageView tvLoginId, @NonNull TextView tvNotice1,
      @NonNull TextView tvNotice5, @NonNull TextView tvOtherWay, @NonNull ImageView tvPwd,
      @NonNull TextView tvSecret, @NonNull View vLine) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnOtherLogin = btnOtherLogin;
    this.btnWxLogin = btnWxLogin;
    this.etCodeAccount = etCodeAccount;
    this.etLoginAccount = etLoginAccount;
    this.etPwdAccount = etPwdAccount;
    this.groupCode = groupCode;
    this.groupPwd = groupPwd;
    this.ivAppLogo = ivAppLogo;
    this.ivCheckSecret = ivCheckSecret;
    this.ivClear = ivClear;
    this.ivInputCode = ivInputCode;
    this.ivInputPhone = ivInputPhone;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.ivShowPwd = ivShowPwd;
    this.tvCode = tvCode;
    this.tvGetcode = tvGetcode;
    this.tvLoginId = tvLoginId;
    this.tvNotice1 = tvNotice1;
    this.tvNotice5 = tvNotice5;
    this.tvOtherWay = tvOtherWay;
    this.tvPwd = tvPwd;
    this.tvSecret = tvSecret;
    this.vLine = vLine;
  }

  /**
   * Returns the same root that bind received, the view under which every other field's widget was
   * found.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater would otherwise return the parent
    // instead of the inflated view, and bind needs the layout's own root; passing parent still
    // lets the inflater build matching layout parameters.
    View root = inflater.inflate(R.layout.bzt_login_activity, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the 25 required children in a fixed order and fails on the first one that is absent,
   * so the message names only one missing id even when several are absent.
   */
  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A full pass reaches the return inside this block; any break skips it and reaches the throw
    // with id still holding the failed lookup. For example, if btn_login is found but
    // btn_other_login is not, id equals R.id.btn_other_login and the message names it.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_other_login;
      ImageButton btnOtherLogin = rootView.findViewById(id);
      if (btnOtherLogin == null) {
        break missingId;
      }

      id = R.id.btn_wx_login;
      ImageButton btnWxLogin = rootView.findViewById(id);
      if (btnWxLogin == null) {
        break missingId;
      }

      id = R.id.et_code_account;
      NbEditText etCodeAccount = rootView.findViewById(id);
      if (etCodeAccount == null) {
        break missingId;
      }

      id = R.id.et_login_account;
      NbEditText etLoginAccount = rootView.findViewById(id);
      if (etLoginAccount == null) {
        break missingId;
      }

      id = R.id.et_pwd_account;
      NbEditText etPwdAccount = rootView.findViewById(id);
      if (etPwdAccount == null) {
        break missingId;
      }

      id = R.id.group_code;
      Group groupCode = rootView.findViewById(id);
      if (groupCode == null) {
        break missingId;
      }

      id = R.id.group_pwd;
      Group groupPwd = rootView.findViewById(id);
      if (groupPwd == null) {
        break missingId;
      }

      id = R.id.iv_app_logo;
      ImageView ivAppLogo = rootView.findViewById(id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.iv_check_secret;
      ImageView ivCheckSecret = rootView.findViewById(id);
      if (ivCheckSecret == null) {
        break missingId;
      }

      // This id comes from the R class of a different package, so the layout must use that
      // package's iv_clear id; the same holds for iv_right below.
      id = com.quaralia.baidumap.R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_input_code;
      ImageView ivInputCode = rootView.findViewById(id);
      if (ivInputCode == null) {
        break missingId;
      }

      id = R.id.iv_input_phone;
      ImageView ivInputPhone = rootView.findViewById(id);
      if (ivInputPhone == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = rootView.findViewById(id);
      if (ivLeft == null) {
        break missingId;
      }

      id = com.quaralia.baidumap.R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_show_pwd;
      ImageView ivShowPwd = rootView.findViewById(id);
      if (ivShowPwd == null) {
        break missingId;
      }

      id = R.id.tv_code;
      ImageView tvCode = rootView.findViewById(id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_getcode;
      TextView tvGetcode = rootView.findViewById(id);
      if (tvGetcode == null) {
        break missingId;
      }

      id = R.id.tv_login_id;
      ImageView tvLoginId = rootView.findViewById(id);
      if (tvLoginId == null) {
        break missingId;
      }

      id = R.id.tv_notice1;
      TextView tvNotice1 = rootView.findViewById(id);
      if (tvNotice1 == null) {
        break missingId;
      }

      id = R.id.tv_notice5;
      TextView tvNotice5 = rootView.findViewById(id);
      if (tvNotice5 == null) {
        break missingId;
      }

      id = R.id.tv_other_way;
      TextView tvOtherWay = rootView.findViewById(id);
      if (tvOtherWay == null) {
        break missingId;
      }

      id = R.id.tv_pwd;
      ImageView tvPwd = rootView.findViewById(id);
      if (tvPwd == null) {
        break missingId;
      }

      id = R.id.tv_secret;
      TextView tvSecret = rootView.findViewById(id);
      if (tvSecret == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      return new LoginActivityBinding((ConstraintLayout) rootView, btnLogin, btnOtherLogin,
          btnWxLogin, etCodeAccount, etLoginAccount, etPwdAccount, groupCode, groupPwd, ivAppLogo,
          ivCheckSecret, ivClear, ivInputCode, ivInputPhone, ivLeft, ivRight, ivShowPwd, tvCode,
          tvGetcode, tvLoginId, tvNotice1, tvNotice5, tvOtherWay, tvPwd, tvSecret, vLine);
    }
    // getResourceName turns the numeric id into its package:type/entry form, giving a readable
    // name that ends in id/btn_other_login in the example above; it throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
