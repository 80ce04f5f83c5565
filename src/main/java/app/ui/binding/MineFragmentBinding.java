/*
 * Binds the bzt_mine_fragment layout, whose root is cast to RelativeLayout, to its two required
 * children, an export button and a frame layout. Both inflate methods end in bind, which looks the
 * children up by id and throws a NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.shandong.R;

public final class MineFragmentBinding {
  /**
   * Root of the layout; bind casts its argument to RelativeLayout, so a root of another type
   * throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnExportPerformance;

  @NonNull
  public final FrameLayout flHomePage;

  public MineFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnExportPerformance, @NonNull FrameLayout flHomePage) {
    this.rootView = rootView;
    this.btnExportPerformance = btnExportPerformance;
    this.flHomePage = flHomePage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false so bind receives the layout's root rather than the
   * parent; parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzt_mine_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btn_export_performance before fl_home_page, so if both are missing only
   * btn_export_performance is reported.
   */
  @NonNull
  public static MineFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_export_performance;
      Button btnExportPerformance = rootView.findViewById(id);
      if (btnExportPerformance == null) {
        break missingId;
      }

      id = R.id.fl_home_page;
      FrameLayout flHomePage = rootView.findViewById(id);
      if (flHomePage == null) {
        break missingId;
      }

      return new MineFragmentBinding((RelativeLayout) rootView, btnExportPerformance, flHomePage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
