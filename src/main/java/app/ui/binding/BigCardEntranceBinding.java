/*
 * Binds the wpl_big_card_entrance layout, whose root is a FrameLayout, to typed fields. inflate
 * builds the root unattached, adds it to the parent if asked, and passes it to bind, which checks
 * the one required child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.shandong.R;

public final class BigCardEntranceBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView; bind uses the root itself as this container.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivCardPullDown;

  public BigCardEntranceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ImageView ivCardPullDown) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivCardPullDown = ivCardPullDown;
  }

  @NonNull
  public static BigCardEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_big_card_entrance, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigCardEntranceBinding bind(@NonNull View rootView) {
    // The required child is looked up; if it is missing its resource name is reported.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before iv_card_pull_down is checked.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_card_pull_down;
      ImageView ivCardPullDown = rootView.findViewById(id);
      if (ivCardPullDown == null) {
        break missingId;
      }

      return new BigCardEntranceBinding((FrameLayout) rootView, flContainer, ivCardPullDown);
    }
    // Reached only when iv_card_pull_down is absent, so the message here always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
