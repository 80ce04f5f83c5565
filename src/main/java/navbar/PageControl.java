/*
 * Holds the state one page shares among title bar, status page, loading dialog and window flags,
 * tied to an activity and an optional fragment. createPage inflates the frame and must run before
 * the view getters, setNavBar and the default status page can return anything. A control built
 * from another shares its views, bar and status page but keeps its own dialog and water mark. The
 * theme goes onto the bar through initPageStyle once the page has set up its buttons. Status bar
 * choices are stored as well as applied, so onResume can put them back.
 */
package navbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quaralia.ui.R;

/**
 * Controls one page (an activity or a fragment): its frame layout (title bar, content, status
 * page), the loading dialog, toasts, the status bar and swipe-back. The many getters and setters
 * that share a comment are the other names callers use for the same value.
 */
public class PageControl {
    /**
     * Also used for fragment pages: getContext returns it, so every view, dialog and toast built
     * here uses the activity.
     */
    public AppCompatActivity activity;
    public Fragment fragment;
    /**
     * Handed to each title bar createPage builds and copied into controls built from this one.
     */
    public NavBar.Listener listener;

    /** The frame: frm_root, a RelativeLayout. */
    public View rootView;
    /** root_layout: the title bar, then the content. */
    public LinearLayout rootLayout;
    /** baseContent: where the page's own layout goes. */
    public FrameLayout contentLayout;
    /** Covers the content while the default status page shows. */
    public FrameLayout statusLayout;

    public NavBar navBar;
    public StatusController statusController;
    public int pageStyle = 1;

    public boolean swipeBackEnabled = true;
    public boolean immersive = false;
    public boolean darkStatusBarFont = true;

    /**
     * Built on the first showLoading and reused; release drops it so a later call builds a fresh
     * one.
     */
    public Dialog loadingDialog;
    public TextView loadingText;
    /**
     * At most one at a time, since setWaterMark removes the previous mark first.
     */
    public View waterMarkView;

    public PageControl(AppCompatActivity activity, Fragment fragment, NavBar.Listener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * Shares the page of another control.
     */
    public PageControl(PageControl host) {
        // Fields are copied by reference, so both controls share the same views, bar and status
        // page; replacing the bar or status page through one leaves the other's field pointing at
        // the old object.
        this.activity = host.activity;
        this.fragment = host.fragment;
        this.listener = host.listener;
        this.rootView = host.rootView;
        this.rootLayout = host.rootLayout;
        this.contentLayout = host.contentLayout;
        this.statusLayout = host.statusLayout;
        this.navBar = host.navBar;
        this.statusController = host.statusController;
        this.pageStyle = host.pageStyle;
        this.swipeBackEnabled = host.swipeBackEnabled;
        this.immersive = host.immersive;
        this.darkStatusBarFont = host.darkStatusBarFont;
    }

    /**
     * Builds the frame. Page style 2 gets a search bar, -1 and 0 a hidden title bar, any other
     * value the default title bar.
     */
    public View createPage(LayoutInflater inflater, int pageStyle) {
        this.pageStyle = pageStyle;
        // Inflated without a parent; the caller attaches the returned view, and hideSoftInput
        // falls back to it for the window token.
        rootView = inflater.inflate(R.layout.frm_base, null);
        rootLayout = rootView.findViewById(R.id.root_layout);
        contentLayout = rootView.findViewById(R.id.baseContent);
        statusLayout = rootView.findViewById(R.id.frm_status_layout);
        // Both bars get the activity context and the page listener; setNavBar places the bar first
        // in the new column, since any earlier bar is not a child of it.
        NavBar bar = pageStyle == 2 ? new SearchNavBar(getContext(), listener) : new DefaultNavBar(getContext(), listener);
        setNavBar(bar);
        // The bar is still built and inserted for these styles, so later setTitle or
        // setNavbarEnabled(true) calls have something to act on.
        if (pageStyle == -1 || pageStyle == 0) {
            bar.hide();
            bar.hideLine();
        }
        return rootView;
    }

    // ---------------------------------------------------------------- host

    public Context getContext() {
        // Null when the control was built without an activity; callers below check for that.
        return activity;
    }

    public Context getPageContext() {
        return getContext();
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public AppCompatActivity getHostActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * The control holding the page's title bar, which is this one.
     */
    public PageControl getHomeActivity() {
        return this;
    }

    // ---------------------------------------------------------------- views

    /** The whole frame (a RelativeLayout). */
    public View getRootView() {
        return rootView;
    }

    /**
     * Like the other view getters here, returns the whole frame, not rootLayout or contentLayout.
     */
    public View getRootLayout() {
        return rootView;
    }

    public View getContentView() {
        return rootView;
    }

    public View getContentRoot() {
        return rootView;
    }

    /**
     * The column of title bar and content; its top padding reserves the status bar.
     */
    public View getTopBarView() {
        return rootLayout;
    }

    public <T extends View> T findViewById(int id) {
        // Returns null before createPage instead of throwing.
        return rootView == null ? null : rootView.<T>findViewById(id);
    }

    // ---------------------------------------------------------------- title bar

    /** The title bar. */
    public NavBar getNavBar() {
        return navBar;
    }

    public NavBar getNbBar() {
        return navBar;
    }

    public NavBar getNavbar() {
        return navBar;
    }

    public NavBar getTitleBar() {
        return navBar;
    }

    public NavBar getNavigationBar() {
        return navBar;
    }

    public NavBar getNavBarControl() {
        return navBar;
    }

    public NavBar navigateControl() {
        return navBar;
    }

    public NavBar useCache() {
        return navBar;
    }

    public NavBar.ToolbarViewHolder getNavBarHolder() {
        // Null when no bar is set or the bar has no holder.
        return navBar == null ? null : navBar.getViews();
    }

    /**
     * Puts bar in the place of the current title bar.
     */
    public void setNavBar(NavBar bar) {
        // Default slot for a first bar: the top of the column, above the content.
        int index = 0;
        if (navBar != null && navBar.getView() != null && rootLayout != null) {
            int old = rootLayout.indexOfChild(navBar.getView());
            if (old >= 0) {
                // The new bar takes the old one's slot, so views inserted above it keep their
                // place.
                rootLayout.removeViewAt(old);
                index = old;
            }
        }
        navBar = bar;
        // A bar whose view already has a parent is stored but not added, since adding a view with
        // a parent throws; its view stays where it is.
        if (bar != null && bar.getView() != null && rootLayout != null && bar.getView().getParent() == null) {
            rootLayout.addView(bar.getView(), index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A status page passed as a bar becomes the page's status page.
     */
    public void setNavBar(BaseNavBar statusPage) {
        // Chosen when the argument's static type is BaseNavBar; it replaces the status page and
        // leaves the title bar alone.
        setStatusPage(statusPage);
    }

    /** Shows or hides the whole title bar. */
    public void setNavbarEnabled(boolean enabled) {
        if (navBar == null) {
            return;
        }
        if (enabled) {
            navBar.show();
        } else {
            navBar.hide();
        }
        if (navBar.getView() != null) {
            // The root's visibility is set directly after the bar's own show or hide, so the bar
            // ends visible or gone whatever those calls did.
            navBar.getView().setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBarEnabled(boolean enabled) {
        setNavbarEnabled(enabled);
    }

    public void setTitleVisible(boolean visible) {
        setNavbarEnabled(visible);
    }

    public void hideNbBar() {
        setNavbarEnabled(false);
    }

    public void hideNavBar() {
        setNavbarEnabled(false);
    }

    public void setRightVisible(boolean visible) {
        if (navBar == null) {
            return;
        }
        if (visible) {
            NavBar.ToolbarViewHolder h = navBar.getViews();
            // Showing brings back only customRightLayout; icons and texts hidden by
            // hideRightButtons stay gone.
            if (h != null && h.customRightLayout != null) {
                h.customRightLayout.setVisibility(View.VISIBLE);
            }
        } else {
            navBar.hideRightButtons();
        }
    }

    public void setTitle(String title) {
        if (navBar != null) {
            navBar.setTitle(title);
        }
    }

    /**
     * Applies the current theme to the title bar once the page has set up its buttons.
     */
    public void initPageStyle() {
        if (navBar != null) {
            // Same as navBar.apply(); the theme is read from ThemeManager.getInstance() at call
            // time.
            navBar.applyTheme(ThemeManager.getInstance().getTheme());
        }
    }

    public void initPage() {
        initPageStyle();
    }

    public void finishInit() {
        initPageStyle();
    }

    public void loadData() {
        initPageStyle();
    }

    // ---------------------------------------------------------------- status page

    /** The status page; the default one covers the content. */
    public StatusController getStatusController() {
        // The default is created the first time it is asked for after createPage; before that,
        // with no page set, the result is null. A page set through setStatusPage is returned as
        // is, and setting null brings the default back on the next call.
        if (statusController == null && statusLayout != null) {
            statusController = new BaseNavBar(this, statusLayout);
        }
        return statusController;
    }

    public StatusController getStatusPage() {
        return getStatusController();
    }

    public StatusController getStatusControl() {
        return getStatusController();
    }

    public StatusController getStatusLayout() {
        return getStatusController();
    }

    public StatusController getStatusView() {
        return getStatusController();
    }

    public void setStatusPage(StatusController page) {
        this.statusController = page;
    }

    public void setStatusControl(StatusController page) {
        setStatusPage(page);
    }

    // ---------------------------------------------------------------- loading and messages

    public void showLoading() {
        showLoading(null);
    }

    /**
     * A modal spinner with an optional text; one dialog per page.
     */
    public void showLoading(String message) {
        Activity a = activity;
        // No dialog for a missing or finishing activity; the call does nothing then.
        if (a == null || a.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            Context c = a;
            LinearLayout box = new LinearLayout(c);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            // 16dp, e.g. 32px at density 2.
            int pad = dp(16);
            box.setPadding(pad, pad, pad, pad);
            box.setBackgroundColor(0xCC000000);
            box.addView(new ProgressBar(c));
            loadingText = new TextView(c);
            loadingText.setTextColor(Color.WHITE);
            loadingText.setGravity(Gravity.CENTER);
            box.addView(loadingText);
            loadingDialog = new Dialog(c);
            // Must come before setContentView, or the framework throws.
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(box);
            // The back key cannot dismiss it; only hideLoading or release close it.
            loadingDialog.setCancelable(false);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Transparent window and no dimming, so only the box shows over the page.
                loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        // Runs on every call, so a second showLoading while the dialog shows just changes the
        // text; an empty message shows the default loading string.
        loadingText.setText(TextUtils.isEmpty(message) ? a.getString(R.string.frm_loading) : message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showWaiting(String message) {
        showLoading(message);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already gone with its activity
            }
        }
    }

    /** A short toast. */
    public void toast(String message) {
        Context c = getContext();
        // Null or empty text shows no toast.
        if (c != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String message) {
        toast(message);
    }

    public void showMessage(String message) {
        toast(message);
    }

    public void showError(String message) {
        toast(message);
    }

    // ---------------------------------------------------------------- life cycle

    /**
     * The page shows again (e.g. its tab is selected): its status bar text colour applies again.
     */
    public void onResume() {
        // Reapplied because the flag lives on the activity's window, which every page of that
        // activity shares.
        setDarkStatusBarFont(darkStatusBarFont);
    }

    /**
     * The page is gone: its dialog and water mark are dropped.
     */
    public void release() {
        // Dismissed before the reference is dropped so no dialog stays on screen; the next
        // showLoading builds a new one.
        hideLoading();
        loadingDialog = null;
        loadingText = null;
        removeWaterMark();
    }

    // ---------------------------------------------------------------- keyboard

    public PageControl getInputHelper() {
        return this;
    }

    public void hideSoftInput() {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // The frame stands in when nothing has focus; once attached it gives the same window
            // token.
            focus = rootView;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- status bar

    /**
     * Immersive: the window draws under a transparent status bar, and the title bars pad
     * themselves by its height.
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        // The flag is stored before this check, so isStatusBarTransparent reports the requested
        // mode even where it could not be applied.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // insets steady when system bars show or hide.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Only the two layout flags are cleared; the window flags and the transparent colour
            // set above remain.
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Read, change, write keeps the other visibility flags, such as the light status bar flag,
        // as they were.
        decor.setSystemUiVisibility(flags);
    }

    public boolean isStatusBarTransparent() {
        return immersive;
    }

    public int getStatusBarHeight() {
        Context c = getContext();
        if (c == null) {
            return 0;
        }
        Resources res = c.getResources();
        // The platform's own dimension, looked up by name; an id of 0 means it is absent, and the
        // height is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Dark status bar text and icons (for light backgrounds). */
    public void setDarkStatusBarFont(boolean dark) {
        this.darkStatusBarFont = dark;
        // Stored first so onResume can reapply it; the light status bar flag exists only from API
        // 23.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void setStatusBarFontDark(boolean dark) {
        setDarkStatusBarFont(dark);
    }

    public void setStatusBarDark(boolean dark) {
        setDarkStatusBarFont(dark);
    }

    public void setStatusBarTextMode(boolean dark) {
        setDarkStatusBarFont(dark);
    }

    public void setLightStatusBar(boolean dark) {
        setDarkStatusBarFont(dark);
    }

    public void setLightStyle(boolean dark) {
        setDarkStatusBarFont(dark);
    }

    public void setStatusBarLightText(boolean lightText) {
        // Inverted: light text means the dark-font flag is off.
        setDarkStatusBarFont(!lightText);
    }

    /**
     * Status bar text colour of a tab page, as its sibling tabs set it for the same event.
     */
    public void setNavPadding(boolean dark) {
        setDarkStatusBarFont(dark);
    }

    // ---------------------------------------------------------------- swipe back

    /** Whether a swipe from the left edge closes the page. */
    public void setSwipeBackEnabled(Boolean enabled) {
        // A null Boolean counts as disabled instead of throwing on unboxing.
        this.swipeBackEnabled = enabled != null && enabled;
    }

    public void setSwipeBackEnable(Boolean enabled) {
        setSwipeBackEnabled(enabled);
    }

    public void setSlideCloseEnabled(Boolean enabled) {
        setSwipeBackEnabled(enabled);
    }

    public void setBackEnabled(Boolean enabled) {
        setSwipeBackEnabled(enabled);
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    // ---------------------------------------------------------------- water mark

    /**
     * Lays text over the whole page, repeated at a slant; touches pass through.
     */
    public void setWaterMark(final String text) {
        removeWaterMark();
        // Removal runs first, so an empty text just clears the mark, and a frame that is not a
        // RelativeLayout gets none.
        if (!(rootView instanceof RelativeLayout) || TextUtils.isEmpty(text)) {
            return;
        }
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x22000000);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, rootView.getResources().getDisplayMetrics()));
        // Row spacing and extra gap between repeats, e.g. 240px at density 2.
        final int gap = dp(120);
        View mark = new View(rootView.getContext()) {
            @Override
            public void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                int w = getWidth();
                int h = getHeight();
                canvas.save();
                // The canvas turns 30 degrees counter-clockwise about the centre, so the grid runs
                // from minus one to two times the size on each axis to keep the rotated corners
                // covered; e.g. height 1000 and gap 240 give rows at y -1000 up to 1880, thirteen
                // in all.
                canvas.rotate(-30, w / 2f, h / 2f);
                float textWidth = paint.measureText(text);
                for (int y = -h; y < 2 * h; y += gap) {
                    // Each row repeats the text with the gap after each copy, starting at minus
                    // the width.
                    for (float x = -w; x < 2 * w; x += textWidth + gap) {
                        canvas.drawText(text, x, y, paint);
                    }
                }
                canvas.restore();
            }
        };
        // Neither clickable nor focusable, so taps fall through to the views under it.
        mark.setClickable(false);
        mark.setFocusable(false);
        ((RelativeLayout) rootView).addView(mark, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept so removeWaterMark and release can take it off again.
        waterMarkView = mark;
    }

    public void removeWaterMark() {
        if (waterMarkView != null && waterMarkView.getParent() instanceof ViewGroup) {
            ((ViewGroup) waterMarkView.getParent()).removeView(waterMarkView);
        }
        // Cleared even when the view had no parent, so a second call does nothing.
        waterMarkView = null;
    }

    public int dp(float value) {
        // Prefers the frame's context and falls back to the activity; with neither, the value
        // passes through as pixels.
        Context c = rootView != null ? rootView.getContext() : getContext();
        if (c == null) {
            return (int) value;
        }
        // The cast truncates: 5dp at density 1.5 is 7.5 and becomes 7px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, c.getResources().getDisplayMetrics());
    }
}
