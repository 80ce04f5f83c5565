/*
 * Holds typed references to the views of the wpl_big_card layout, either by inflating that layout
 * or by binding a root that is already inflated. inflate creates the root without attaching it,
 * adds it to the parent if asked, then passes it to bind. bind finds each child by ID and returns
 * a filled binding, or throws naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

public final class BigCardBinding {
  /**
   * Same object as rootLayout, because bind stores the one root under both fields.
   */
  @NonNull
  public final QMUIRoundLinearLayout rootView;

  @NonNull
  public final FrameLayout flCardContainer;

  @NonNull
  public final ImageView ivHide;

  @NonNull
  public final QMUIRoundLinearLayout rootLayout;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final TextView tvTitle;

  public BigCardBinding(@NonNull QMUIRoundLinearLayout rootView,
      @NonNull FrameLayout flCardContainer, @NonNull ImageView ivHide,
      @NonNull QMUIRoundLinearLayout rootLayout, @NonNull RelativeLayout rlHeader,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flCardContainer = flCardContainer;
    this.ivHide = ivHide;
    this.rootLayout = rootLayout;
    this.rlHeader = rlHeader;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public QMUIRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, while the parent still supplies
    // layout params; the attach happens once, below, and only when asked.
    View root = inflater.inflate(R.layout.wpl_big_card, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.fl_card_container;
      FrameLayout flCardContainer = rootView.findViewById(id);
      if (flCardContainer == null) {
        break missingId;
      }

      id = R.id.iv_hide;
      ImageView ivHide = rootView.findViewById(id);
      if (ivHide == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root of any other type throws ClassCastException
      // here, but only after fl_card_container and iv_hide were found.
      QMUIRoundLinearLayout rootLayout = (QMUIRoundLinearLayout) rootView;

      id = R.id.rl_header;
      RelativeLayout rlHeader = rootView.findViewById(id);
      if (rlHeader == null) {
        break missingId;
      }

      // This ID comes from the com.quaralia.baidumap R class. The title is found only if that
      // constant equals the ID this layout gives it.
      id = com.quaralia.baidumap.R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new BigCardBinding((QMUIRoundLinearLayout) rootView, flCardContainer, ivHide,
          rootLayout, rlHeader, tvTitle);
    }
    // id still holds the constant of the lookup that failed; for example, if rl_header is absent,
    // the first two lookups succeed and the message names rl_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
