/*
 * Toggles between a content layout and an optional empty view. The constructor starts on the empty
 * view, showMessage stores a code and message through BaseNavBar and reveals the content, and
 * showEmpty reverses it.
 */
package navbar;

import android.view.View;
import android.view.ViewGroup;

/**
 * 空白页导航实现。
 */
public class PlaceholderNavBar extends BaseNavBar {
    public View contentView;
    public View emptyView;

    public PlaceholderNavBar(PageControl pageControl, ViewGroup contentLayout, View emptyView) {
        super(pageControl, contentLayout);
        this.contentView = contentLayout;
        this.emptyView = emptyView;
        showEmpty();
    }

    @Override
    public void showMessage(int code, String msg) {
        setCode(code);
        setMessage(msg);
        contentView.setVisibility(View.VISIBLE);
        // emptyView may be null, and then only the content view is toggled.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        contentView.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
