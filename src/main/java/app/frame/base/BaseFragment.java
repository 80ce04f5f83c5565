package app.frame.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import navbar.NavBar;
import navbar.PageControl;

/**
 * Base of the app's fragments: the same frame as FrmBaseActivity (title bar, content, status
 * page), built in onCreateView. The argument "pageStyle" picks the title bar (2 search bar, -1 or
 * 0 hidden, otherwise the default bar). setLayout puts the fragment's layout into the content area
 * and binds its views. frmActivity, activity, frameHandle, appHandle, navigationHelper, pageHost
 * and titleBar are the other names subclasses use for pageControl; all hold the same control.
 */
public class BaseFragment extends Fragment implements NavBar.Listener {
    public PageControl pageControl;
    public PageControl frmActivity;
    public PageControl activity;
    public PageControl frameHandle;
    public PageControl appHandle;
    public PageControl navigationHelper;
    public PageControl pageHost;
    public PageControl titleBar;

    public View rootView;
    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageControl control = new PageControl((AppCompatActivity) getActivity(), this, this);
        Bundle args = getArguments();
        int pageStyle = args != null ? args.getInt("pageStyle", 1) : 1;
        rootView = control.createPage(inflater, pageStyle);
        pageControl = control;
        frmActivity = control;
        activity = control;
        frameHandle = control;
        appHandle = control;
        navigationHelper = control;
        pageHost = control;
        titleBar = control;
        return rootView;
    }

    /**
     * Puts the layout into the content area and binds the fragment's views.
     */
    public void setLayout(int layoutId) {
        ViewGroup content = getContentLayout();
        setLayoutView(LayoutInflater.from(content.getContext()).inflate(layoutId, content, false));
    }

    public void setLayout(View view) {
        setLayoutView(view);
    }

    public void setContentLayout(int layoutId) {
        setLayout(layoutId);
    }

    public void setLayoutView(View view) {
        ViewGroup content = getContentLayout();
        content.removeAllViews();
        content.addView(view);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this, rootView);
    }

    /**
     * Hook for subclasses that set up their views in steps.
     */
    public void initView() {
    }

    public ViewGroup getContentLayout() {
        return (ViewGroup) rootView.findViewById(com.quaralia.ui.R.id.baseContent);
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.<T>findViewById(id);
    }

    /** The views of the fragment's title bar. */
    public NavBar.ToolbarViewHolder getNavViewHolder() {
        return pageControl == null ? null : pageControl.getNavBarHolder();
    }

    public NavBar.ToolbarViewHolder getNbViewHolder() {
        return getNavViewHolder();
    }

    public NavBar.ToolbarViewHolder getNavBar() {
        return getNavViewHolder();
    }

    public NavBar.ToolbarViewHolder getBinding() {
        return getNavViewHolder();
    }

    public void showLoading() {
        if (pageControl != null) {
            pageControl.showLoading();
        }
    }

    public void showLoading(String message) {
        if (pageControl != null) {
            pageControl.showLoading(message);
        }
    }

    public void hideLoading() {
        if (pageControl != null) {
            pageControl.hideLoading();
        }
    }

    public void showToast(String message) {
        if (pageControl != null) {
            pageControl.toast(message);
        }
    }

    public void toast(String message) {
        showToast(message);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showTip(String message) {
        showToast(message);
    }

    /** Title of the fragment's title bar. */
    public void setTitle(String title) {
        if (pageControl != null) {
            pageControl.setTitle(title);
        }
    }

    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * Back inside the fragment; returns whether it was used. Nothing is used here.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The title bar's back closes the screen.
     */
    @Override
    public void onNbBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onNbLeft(View v) {
    }

    @Override
    public void onNbRight(View v, int position) {
    }

    @Override
    public void onNbTitle(View v) {
    }

    @Override
    public void onNbSearch(String keyword) {
    }

    @Override
    public void onNbSearchClear() {
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (pageControl != null) {
            pageControl.hideLoading();
        }
        super.onDestroyView();
    }
}
