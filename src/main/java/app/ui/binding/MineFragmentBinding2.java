/*
 * Binds the wpl_mine_fragment layout, rooted in a ConstraintLayout, to typed fields for a button,
 * a header layout, a FrameLayout, several images and texts, and two RecyclerViews. inflate, with
 * or without a parent, creates the root unattached and passes it to bind. bind looks up eleven
 * children in field order and returns the binding only when every one is found. Otherwise it
 * throws, naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class MineFragmentBinding2 {
  /**
   * Same object as contain, because bind stores the root in both fields.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnLogout;

  @NonNull
  public final ConstraintLayout clMainHeader;

  @NonNull
  public final ConstraintLayout contain;

  @NonNull
  public final FrameLayout flOuList;

  @NonNull
  public final ImageView ivCard;

  /**
   * Typed as QMUIRadiusImageView, so the view with this ID must be of that class, or the generic
   * findViewById assignment throws ClassCastException.
   */
  @NonNull
  public final QMUIRadiusImageView ivHead;

  @NonNull
  public final ImageView ivShowOus;

  /**
   * Both RecyclerViews are returned exactly as inflated; this binding sets no adapter or layout
   * manager on them.
   */
  @NonNull
  public final RecyclerView rvOus;

  @NonNull
  public final RecyclerView rvSettingItem;

  @NonNull
  public final TextView tvDisplayname;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvOu;

  public MineFragmentBinding2(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnLogout, @NonNull ConstraintLayout clMainHeader,
      @NonNull ConstraintLayout contain, @NonNull FrameLayout flOuList, @NonNull ImageView ivCard,
      @NonNull QMUIRadiusImageView ivHead, @NonNull ImageView ivShowOus,
      @NonNull RecyclerView rvOus, @NonNull RecyclerView rvSettingItem,
      @NonNull TextView tvDisplayname, @NonNull TextView tvHead, @NonNull TextView tvOu) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.clMainHeader = clMainHeader;
    this.contain = contain;
    this.flOuList = flOuList;
    this.ivCard = ivCard;
    this.ivHead = ivHead;
    this.ivShowOus = ivShowOus;
    this.rvOus = rvOus;
    this.rvSettingItem = rvSettingItem;
    this.tvDisplayname = tvDisplayname;
    this.tvHead = tvHead;
    this.tvOu = tvOu;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineFragmentBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Overload for a root with no parent: nothing is attached and no parent supplies layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineFragmentBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_mine_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineFragmentBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.btn_logout;
      QMUIRoundButton btnLogout = rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.cl_main_header;
      ConstraintLayout clMainHeader = rootView.findViewById(id);
      if (clMainHeader == null) {
        break missingId;
      }

      // The root is cast partway through the lookups. A root that is not a ConstraintLayout throws
      // ClassCastException after btn_logout and cl_main_header were found, but before fl_ou_list
      // is checked.
      ConstraintLayout contain = (ConstraintLayout) rootView;

      id = R.id.fl_ou_list;
      FrameLayout flOuList = rootView.findViewById(id);
      if (flOuList == null) {
        break missingId;
      }

      id = R.id.iv_card;
      ImageView ivCard = rootView.findViewById(id);
      if (ivCard == null) {
        break missingId;
      }

      // The iv_head and tv_head IDs come from the com.quaralia.baidumap R class. The other IDs come
      // from the app's R, and each must equal the ID the layout assigns.
      id = com.quaralia.baidumap.R.id.iv_head;
      QMUIRadiusImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_show_ous;
      ImageView ivShowOus = rootView.findViewById(id);
      if (ivShowOus == null) {
        break missingId;
      }

      id = R.id.rv_ous;
      RecyclerView rvOus = rootView.findViewById(id);
      if (rvOus == null) {
        break missingId;
      }

      id = R.id.rv_setting_item;
      RecyclerView rvSettingItem = rootView.findViewById(id);
      if (rvSettingItem == null) {
        break missingId;
      }

      id = R.id.tv_displayname;
      TextView tvDisplayname = rootView.findViewById(id);
      if (tvDisplayname == null) {
        break missingId;
      }

      id = com.quaralia.baidumap.R.id.tv_head;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      id = R.id.tv_ou;
      TextView tvOu = rootView.findViewById(id);
      if (tvOu == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The root is cast again here, which cannot
      // fail, since the same cast already passed above.
      return new MineFragmentBinding2((ConstraintLayout) rootView, btnLogout, clMainHeader, contain,
          flOuList, ivCard, ivHead, ivShowOus, rvOus, rvSettingItem, tvDisplayname, tvHead, tvOu);
    }
    // For example, if tv_head is absent, the nine lookups before it succeeded and id holds the
    // com.quaralia.baidumap constant for tv_head, so its name is resolved through this view's
    // resources. If that constant is not among them, getResourceName throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
