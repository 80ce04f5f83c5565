/*
 * Binds the wpl_portal_change_fragment layout, whose root FrameLayout holds a
 * QMUIStickySectionLayout. inflate creates the root unattached, adds it to the parent if asked,
 * and passes it to bind, which needs only section_layout to be found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

public final class PortalChangeFragmentBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView; bind uses the root itself as this container.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final QMUIStickySectionLayout sectionLayout;

  public PortalChangeFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull QMUIStickySectionLayout sectionLayout) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.sectionLayout = sectionLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortalChangeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_portal_change_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortalChangeFragmentBinding bind(@NonNull View rootView) {
    // The required child is looked up; if it is missing its resource name is reported.
    int id;
    missingId: {
      // Casting first means a root that is not a FrameLayout throws ClassCastException before
      // section_layout is looked up.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.section_layout;
      QMUIStickySectionLayout sectionLayout = rootView.findViewById(id);
      if (sectionLayout == null) {
        break missingId;
      }

      return new PortalChangeFragmentBinding((FrameLayout) rootView, flContainer, sectionLayout);
    }
    // The only break is for section_layout, so the message here always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
