/*
 * Binds the platform picker layout's views to typed fields. inflate builds the views and passes
 * the root to bind, which checks the four required children in a fixed order and builds the
 * instance only if all are present. Otherwise it throws NullPointerException naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.project.widget.SideBar;
import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * Holds the views of the bzt_choose_platform_activity layout: the platform list, its empty view,
 * the letter side bar and the big letter shown while the side bar is touched.
 */
public final class BztChoosePlatformBinding {
  /**
   * bind casts the root to FrameLayout, so changing the layout's top view type makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SideBar sideBar;

  @NonNull
  public final TextView tvLetter;

  private BztChoosePlatformBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
      @NonNull RecyclerView recyclerView, @NonNull SideBar sideBar, @NonNull TextView tvLetter) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.sideBar = sideBar;
    this.tvLetter = tvLetter;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BztChoosePlatformBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztChoosePlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToParent false gives the root the parent's layout params
    // while still returning the root itself; addView then attaches it when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.bzt_choose_platform_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztChoosePlatformBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as empty_view, recycler_view, side_bar, tv_letter; when several are missing,
    // only the first in that order is reported.
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.side_bar;
      SideBar sideBar = rootView.findViewById(id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.tv_letter;
      TextView tvLetter = rootView.findViewById(id);
      if (tvLetter == null) {
        break missingId;
      }

      return new BztChoosePlatformBinding((FrameLayout) rootView, emptyView, recyclerView, sideBar,
          tvLetter);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
