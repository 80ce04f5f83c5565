/*
 * Defines the title bar that page controls work with: its root view, a holder of its child views,
 * title, colour, background, visibility and theme operations. The default methods add other names
 * and helpers built only from the abstract methods, so an implementation writes getView, getViews
 * and the setters once and gets the rest. The nested holder class and click listener interface are
 * implicitly static members that callers reach as NavBar.ToolbarViewHolder and NavBar.Listener.
 */
package navbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * Title bar of a page. DefaultNavBar and SearchNavBar implement it; the default methods are the
 * other names callers use for the same operations.
 */
public interface NavBar {

    /**
     * Root view that a page control puts at the top of its column; the helpers below treat null as
     * nothing to do.
     */
    View getView();

    /**
     * May be null; each helper here that walks its fields checks for that first.
     */
    ToolbarViewHolder getViews();

    void setTitle(String text);

    void setSubtitle(String title, String subTitle);

    void setCustomTitle(View customView);

    /**
     * Takes Object so one method can accept whatever colour forms an implementation supports; the
     * interface fixes none.
     */
    void setTitleColor(Object color);

    void setButtonColor(Object color);

    void setTitleClickable(boolean value, int iconRes);

    void setBackground(Object bk);

    void applyTheme(ThemeBean t);

    void hideLine();

    void hideLeftIcon();

    void showLeftIcon();

    void hide();

    void show();

    default ToolbarViewHolder getViewHolder() {
        return getViews();
    }

    default ToolbarViewHolder getBackViewHolder() {
        return getViews();
    }

    default View getRootView() {
        return getView();
    }

    default void setNbTitle(String text) {
        setTitle(text);
    }

    default void hideBack() {
        hideLeftIcon();
    }

    default void hideNbBack() {
        hideLeftIcon();
    }

    default void hideBackButton() {
        hideLeftIcon();
    }

    default void showBackButton() {
        showLeftIcon();
    }

    default void showNbBack() {
        showLeftIcon();
    }

    default void hideBottomLine() {
        hideLine();
    }

    default void setBarColor(Object color) {
        setBackground(color);
    }

    /**
     * The int is boxed to an Integer and passed to setBackground(Object), the same path
     * setBarColor takes.
     */
    default void setBackgroundColor(int color) {
        setBackground(color);
    }

    default void setBarBackground(int color) {
        setBackground(color);
    }

    default void setIconColor(Object color) {
        setButtonColor(color);
    }

    /**
     * Removes the bar's elevation shadow.
     */
    default void hideShadow() {
        // Elevation goes to zero on both the bar view and the holder's root, which may be
        // different views; either one may be null and is then skipped.
        View v = getView();
        if (v != null) {
            ViewCompat.setElevation(v, 0);
        }
        ToolbarViewHolder holder = getViews();
        if (holder != null && holder.root != null) {
            ViewCompat.setElevation(holder.root, 0);
        }
    }

    /**
     * Lays the bar out again after callers changed its buttons.
     */
    default void refresh() {
        View v = getView();
        if (v != null) {
            // requestLayout remeasures after buttons change visibility, and invalidate redraws
            // even when sizes stay the same.
            v.requestLayout();
            v.invalidate();
        }
    }

    /**
     * Applies the current theme of ThemeManager again.
     */
    default void apply() {
        // Reads the theme at call time, so calling again after a theme change restyles the bar.
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    default void initStyle() {
        apply();
    }

    default void hideLeftButtons() {
        ToolbarViewHolder h = getViews();
        if (h == null) {
            return;
        }
        // Null entries are skipped, so bars lacking some of these views still work; GONE views
        // take no space.
        View[] views = {h.backIcon, h.leftText1, h.leftIcon2, h.leftText2, h.customLeftLayout};
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    default void hideRightButtons() {
        ToolbarViewHolder h = getViews();
        if (h == null) {
            return;
        }
        // Either array may be null, and each may hold null slots; both are skipped.
        if (h.rightIcons != null) {
            for (View v : h.rightIcons) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
        if (h.rightTexts != null) {
            for (View v : h.rightTexts) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
        if (h.customRightLayout != null) {
            h.customRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Views of one bar. Index i of rightIcons and rightTexts is the index given to onNbRight.
     */
    class ToolbarViewHolder {
        /**
         * Outer view of the bar; hideShadow zeroes its elevation too.
         */
        public View root;
        public View line;
        public NbImageView backIcon;
        public DrawableText leftText1;
        public NbImageView leftIcon2;
        public NbTextView leftText2;
        public NbImageView[] rightIcons;
        public NbTextView[] rightTexts;
        /**
         * Clickable title area; titleLayout holds the title texts inside it.
         */
        public View titleView;
        public ViewGroup titleLayout;
        public TextView titleText;
        public TextView subtitleText;
        public NbImageView arrowIcon;
        public ViewGroup customTitleLayout;
        public ViewGroup customLeftLayout;
        public ViewGroup customRightLayout;
    }

    /**
     * Receives the clicks of a bar.
     */
    interface Listener {
        void onNbBack();

        void onNbLeft(View v);

        void onNbRight(View v, int position);

        void onNbTitle(View v);

        /**
         * The search box calls this with a trimmed, non-empty keyword after hiding the keyboard.
         */
        void onNbSearch(String keyword);

        /**
         * The search box calls this on every text change that leaves the field blank after
         * trimming, so it can fire more than once, e.g. while spaces are typed.
         */
        void onNbSearchClear();
    }
}
