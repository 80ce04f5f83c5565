/*
 * Binds the wpl_main_activity layout, rooted in a DrawerLayout, to typed fields for a BigCardView,
 * a CoordinatorLayout, two FrameLayouts, two LinearLayouts, a RelativeLayout and a pager. inflate,
 * with or without a parent, creates the root unattached and passes it to bind. bind looks up eight
 * children in field order and returns the binding only when all are found; otherwise it throws
 * naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public final class MainActivityBinding {
  /**
   * Same object as drawerLayout, because bind stores the root under both fields.
   */
  @NonNull
  public final DrawerLayout rootView;

  /**
   * Found by ID like the other children, so the view must be a BigCardView, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final BigCardView cardViewBigCardContainerRoot;

  @NonNull
  public final CoordinatorLayout cl;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout flSso;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final RelativeLayout rlMainContent;

  @NonNull
  public final EpointViewPager vp;

  public MainActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull BigCardView cardViewBigCardContainerRoot, @NonNull CoordinatorLayout cl,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout flSso,
      @NonNull FrameLayout flStatus, @NonNull LinearLayout llBottom, @NonNull LinearLayout llTab,
      @NonNull RelativeLayout rlMainContent, @NonNull EpointViewPager vp) {
    this.rootView = rootView;
    this.cardViewBigCardContainerRoot = cardViewBigCardContainerRoot;
    this.cl = cl;
    this.drawerLayout = drawerLayout;
    this.flSso = flSso;
    this.flStatus = flStatus;
    this.llBottom = llBottom;
    this.llTab = llTab;
    this.rlMainContent = rlMainContent;
    this.vp = vp;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for a root with no parent: nothing is attached and no parent supplies layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_main_activity, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.card_view_big_card_container_root;
      BigCardView cardViewBigCardContainerRoot = rootView.findViewById(id);
      if (cardViewBigCardContainerRoot == null) {
        break missingId;
      }

      id = R.id.cl;
      CoordinatorLayout cl = rootView.findViewById(id);
      if (cl == null) {
        break missingId;
      }

      // The root is cast partway through the lookups. A root that is not a DrawerLayout throws
      // ClassCastException after card_view_big_card_container_root and cl were found, but before
      // fl_sso is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fl_sso;
      FrameLayout flSso = rootView.findViewById(id);
      if (flSso == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = rootView.findViewById(id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout llTab = rootView.findViewById(id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.rl_main_content;
      RelativeLayout rlMainContent = rootView.findViewById(id);
      if (rlMainContent == null) {
        break missingId;
      }

      // This ID comes from the com.quaralia.epointhandwrite R class. The pager is found only if that
      // constant equals the ID in this layout.
      id = com.quaralia.epointhandwrite.R.id.vp;
      EpointViewPager vp = rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      return new MainActivityBinding((DrawerLayout) rootView, cardViewBigCardContainerRoot, cl,
          drawerLayout, flSso, flStatus, llBottom, llTab, rlMainContent, vp);
    }
    // id holds the last constant assigned before the break. For example, a missing ll_tab gives a
    // message naming ll_tab, after the five lookups before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
