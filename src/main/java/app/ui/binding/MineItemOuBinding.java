package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.epointhandwrite.R;

/**
 * Holds the views of the wpl_mine_item_ou layout.
 */
public final class MineItemOuBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvOuname;

  public MineItemOuBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCheck,
      @NonNull TextView tvOuname) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.tvOuname = tvOuname;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineItemOuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout must be qualified, because the unqualified R in this file is
    // com.quaralia.epointhandwrite.R.
    View root = inflater.inflate(
        com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_mine_item_ou, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineItemOuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      // iv_check comes from com.quaralia.epointhandwrite.R and tv_ouname from the app's R. Each view
      // is found only if its constant equals the ID in this layout.
      id = R.id.iv_check;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = com.quaralia.mobileframenew.mshield.shandong.R.id.tv_ouname;
      TextView tvOuname = rootView.findViewById(id);
      if (tvOuname == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException only here, after both
      // children are found.
      return new MineItemOuBinding((ConstraintLayout) rootView, ivCheck, tvOuname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
