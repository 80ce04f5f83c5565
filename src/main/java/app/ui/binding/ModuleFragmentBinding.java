/*
 * Holds the 25 widgets of the bzt_module_fragment layout as public final fields under a
 * RelativeLayout root, among them a NestedScrollView, a QMUIRoundButton and a
 * BztCustomRefreshLayout. Both inflate methods inflate the layout without attaching it, attach the
 * result themselves when asked, and pass it to bind. bind resolves each child by id in declaration
 * order and builds the binding only when all of them exist. Otherwise it throws a
 * NullPointerException with the resource name of the first missing id. No state is kept beyond the
 * view references, and they never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.quaralia.app.project.utils.BztCustomRefreshLayout;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Creating one through the constructor skips the existence checks that bind performs, so the
 * constructor accepts nulls despite the annotations.
 */
public final class ModuleFragmentBinding {
  /**
   * bind casts its argument to RelativeLayout; a layout root of another type fails with
   * ClassCastException before the constructor runs.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnCutTo;

  @NonNull
  public final Button btnOperate;

  /**
   * bind assigns the view found under custom_refresh_layout to this field, so the layout must
   * declare exactly this class or a subclass of it.
   */
  @NonNull
  public final BztCustomRefreshLayout customRefreshLayout;

  @NonNull
  public final FrameLayout flCutTo;

  @NonNull
  public final FrameLayout flOperate;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivCertApply;

  @NonNull
  public final ImageView ivElectronicMail;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final ImageView ivStamp;

  @NonNull
  public final LinearLayout llCardContainer;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llEditCard;

  @NonNull
  public final LinearLayout llNbbar;

  @NonNull
  public final NestedScrollView nsv;

  @NonNull
  public final QMUIRoundButton qbtnEditCard;

  /**
   * Typed ConstraintLayout despite the rl prefix, while rlProtalChangeContainer below is a
   * FrameLayout; the view types in the layout must match these declarations, not the prefixes.
   */
  @NonNull
  public final ConstraintLayout rlBannerBg;

  @NonNull
  public final FrameLayout rlProtalChangeContainer;

  @NonNull
  public final TextView tvCertApply;

  @NonNull
  public final TextView tvCutTo;

  @NonNull
  public final TextView tvElectronicMail;

  @NonNull
  public final TextView tvOperate;

  @NonNull
  public final TextView tvScan;

  @NonNull
  public final TextView tvStamp;

  /**
   * Copies each argument into its field with no checks; parameter order matches the field order
   * and the call at the end of bind.
   */
  public ModuleFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCutTo,
      @NonNull Button btnOperate, @NonNull BztCustomRefreshLayout customRefreshLayout,
      @NonNull FrameLayout flCutTo, @NonNull FrameLayout flOperate, @NonNull FrameLayout flStatus,
      @NonNull ImageView ivBg, @NonNull ImageView ivCertApply,
      @NonNull ImageView ivElectronicMail, @NonNull ImageView ivScan, @NonNull ImageView ivStamp,
      @NonNull LinearLayout llCardContainer, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout llEditCard, @NonNull LinearLayout llNbbar, @NonNull NestedScrollView nsv,
      @NonNull QMUIRoundButton qbtnEditCard, @NonNull ConstraintLayout rlBannerBg,
      @NonNull FrameLayout rlProtalChangeContainer, @NonNull TextView tvCertApply,
      @NonNull TextView tvCutTo, @NonNull TextView tvElectronicMail, @NonNull TextView tvOperate,
      @NonNull TextView tvScan, @NonNull TextView tvStamp) {
    this.rootView = rootView;
    this.btnCutTo = btnCutTo;
    this.btnOperate = btnOperate;
    this.customRefreshLayout = customRefreshLayout;
    this.flCutTo = flCutTo;
    this.flOperate = flOperate;
    this.flStatus = flStatus;
    this.ivBg = ivBg;
    this.ivCertApply = ivCertApply;
    this.ivElectronicMail = ivElectronicMail;
    this.ivScan = ivScan;
    this.ivStamp = ivStamp;
    this.llCardContainer = llCardContainer;
    this.llContainer = llContainer;
    this.llEditCard = llEditCard;
    this.llNbbar = llNbbar;
    this.nsv = nsv;
    this.qbtnEditCard = qbtnEditCard;
    this.rlBannerBg = rlBannerBg;
    this.rlProtalChangeContainer = rlProtalChangeContainer;
    this.tvCertApply = tvCertApply;
    this.tvCutTo = tvCutTo;
    this.tvElectronicMail = tvElectronicMail;
    this.tvOperate = tvOperate;
    this.tvScan = tvScan;
    this.tvStamp = tvStamp;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent, so the root is neither attached nor given layout parameters from
   * a container.
   */
  @NonNull
  public static ModuleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because LayoutInflater would then return the parent, whereas bind
    // must receive the inflated root itself.
    View root = inflater.inflate(R.layout.bzt_module_fragment, parent, false);
    // Requires a non-null parent when attachToParent is true, as addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a RelativeLayout root that contains all 25 ids; findViewById searches the root and all
   * of its descendants, so a child may sit at any depth.
   */
  @NonNull
  public static ModuleFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The only normal exit is the return at the end of this block; every break jumps past it to
    // the code that builds the error message from the current id. For example, a layout lacking
    // fl_status but having the five ids before it leaves id equal to R.id.fl_status.
    missingId: {
      id = R.id.btn_cut_to;
      Button btnCutTo = rootView.findViewById(id);
      if (btnCutTo == null) {
        break missingId;
      }

      id = R.id.btn_operate;
      Button btnOperate = rootView.findViewById(id);
      if (btnOperate == null) {
        break missingId;
      }

      id = R.id.custom_refresh_layout;
      BztCustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
      if (customRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fl_cut_to;
      FrameLayout flCutTo = rootView.findViewById(id);
      if (flCutTo == null) {
        break missingId;
      }

      id = R.id.fl_operate;
      FrameLayout flOperate = rootView.findViewById(id);
      if (flOperate == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_cert_apply;
      ImageView ivCertApply = rootView.findViewById(id);
      if (ivCertApply == null) {
        break missingId;
      }

      id = R.id.iv_electronic_mail;
      ImageView ivElectronicMail = rootView.findViewById(id);
      if (ivElectronicMail == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      ImageView ivScan = rootView.findViewById(id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.iv_stamp;
      ImageView ivStamp = rootView.findViewById(id);
      if (ivStamp == null) {
        break missingId;
      }

      id = R.id.ll_card_container;
      LinearLayout llCardContainer = rootView.findViewById(id);
      if (llCardContainer == null) {
        break missingId;
      }

      // Resolved from another package's R class rather than the app's own, so the layout's
      // ll_container must carry that package's id value.
      id = com.quaralia.baidumap.R.id.ll_container;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_edit_card;
      LinearLayout llEditCard = rootView.findViewById(id);
      if (llEditCard == null) {
        break missingId;
      }

      id = R.id.ll_nbbar;
      LinearLayout llNbbar = rootView.findViewById(id);
      if (llNbbar == null) {
        break missingId;
      }

      id = R.id.nsv;
      NestedScrollView nsv = rootView.findViewById(id);
      if (nsv == null) {
        break missingId;
      }

      id = R.id.qbtn_edit_card;
      QMUIRoundButton qbtnEditCard = rootView.findViewById(id);
      if (qbtnEditCard == null) {
        break missingId;
      }

      id = R.id.rl_banner_bg;
      ConstraintLayout rlBannerBg = rootView.findViewById(id);
      if (rlBannerBg == null) {
        break missingId;
      }

      id = R.id.rl_protal_change_container;
      FrameLayout rlProtalChangeContainer = rootView.findViewById(id);
      if (rlProtalChangeContainer == null) {
        break missingId;
      }

      id = R.id.tv_cert_apply;
      TextView tvCertApply = rootView.findViewById(id);
      if (tvCertApply == null) {
        break missingId;
      }

      id = R.id.tv_cut_to;
      TextView tvCutTo = rootView.findViewById(id);
      if (tvCutTo == null) {
        break missingId;
      }

      id = R.id.tv_electronic_mail;
      TextView tvElectronicMail = rootView.findViewById(id);
      if (tvElectronicMail == null) {
        break missingId;
      }

      id = R.id.tv_operate;
      TextView tvOperate = rootView.findViewById(id);
      if (tvOperate == null) {
        break missingId;
      }

      id = R.id.tv_scan;
      TextView tvScan = rootView.findViewById(id);
      if (tvScan == null) {
        break missingId;
      }

      id = R.id.tv_stamp;
      TextView tvStamp = rootView.findViewById(id);
      if (tvStamp == null) {
        break missingId;
      }

      // The cast succeeds only for a RelativeLayout root; the 25 children are passed in the
      // constructor's parameter order.
      return new ModuleFragmentBinding((RelativeLayout) rootView, btnCutTo, btnOperate,
          customRefreshLayout, flCutTo, flOperate, flStatus, ivBg, ivCertApply, ivElectronicMail,
          ivScan, ivStamp, llCardContainer, llContainer, llEditCard, llNbbar, nsv, qbtnEditCard,
          rlBannerBg, rlProtalChangeContainer, tvCertApply, tvCutTo, tvElectronicMail, tvOperate,
          tvScan, tvStamp);
    }
    // Produces the package:type/entry name of the failed id for the message; an id these resources
    // do not know makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
