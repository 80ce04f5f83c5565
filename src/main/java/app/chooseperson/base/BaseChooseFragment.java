package app.chooseperson.base;

import android.os.Handler;
import android.view.View;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import app.chooseperson.bottombar.ChooseBottomBar;
import app.chooseperson.bottombar.ChooseBottomBarView;
import app.choose.contract.ChooseConfig;
import app.choose.contract.ChooseView;

import app.frame.base.BaseFragment;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 选人基础Fragment.
 */
public abstract class BaseChooseFragment extends BaseFragment implements ChooseBottomBar.OnCheckAllListener {

    /**
     * Stays null until bindActivity runs with a host that implements ChooseView. Until then every
     * getter below returns null or false, so callers must null-check.
     */
    public ChooseView chooseActivity;
    public Handler handler = new Handler();
    public boolean resumed = false;

    public ChooseBottomBarView getBottomBar() {
        if (chooseActivity != null) {
            return chooseActivity.getSearchView();
        }
        return null;
    }

    public LinkedHashSet<ChatGroupBean> getChoosedChatGroups() {
        return chooseActivity != null ? chooseActivity.getChoosedChatGroup() : null;
    }

    public LinkedHashSet<OUBean> getChoosedOuBeans() {
        return chooseActivity != null ? chooseActivity.getChoosedOuBean() : null;
    }

    public LinkedHashSet<UserBean> getChoosedUsers() {
        return chooseActivity != null ? chooseActivity.getChoosedUser() : null;
    }

    public List<String> getUnableUserGuids() {
        return chooseActivity != null ? chooseActivity.getUnableUserGuids() : null;
    }

    public ChooseConfig getConfig() {
        return chooseActivity == null ? null : chooseActivity.getConfig();
    }

    /**
     * Reads isShowGroup from the config and is false when there is no config.
     */
    public boolean isMultiChoose() {
        ChooseConfig config = getConfig();
        return config != null && config.isShowGroup();
    }

    /**
     * The top bar is hidden even when the host is not a ChooseView.
     */
    public void bindActivity() {
        if (getActivity() instanceof ChooseView) {
            chooseActivity = (ChooseView) getActivity();
        }
        View topBar = getNavViewHolder().root;
        topBar.setVisibility(View.GONE);
    }

    public boolean shouldShowBottomBar() {
        return false;
    }

    /**
     * Asked by the host on back: true when the page handled back itself (for example by going up
     * one level), so the host stays. Pages that go up a level override onBackOu.
     */
    public boolean isSearchMode() {
        return onBackOu();
    }

    /**
     * Goes up one level inside the page; true when it did.
     */
    public boolean onBackOu() {
        return false;
    }

    public boolean shouldAddToNavigationStack() {
        return false;
    }

    public boolean isSelectAllVisible() {
        ChooseConfig config = getConfig();
        return config != null && config.isShowSearch();
    }

    public boolean isOnlyUser() {
        ChooseConfig config = getConfig();
        return config != null && config.isShowRecent();
    }

    /**
     * 确定选择
     */
    public void confirmChoose() {
        if (chooseActivity != null) {
            chooseActivity.finishChoose();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending posts are dropped before the view is destroyed. handler is null afterwards, so
        // any code that posts after onDestroyView must check it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // refreshOnShow runs here only when the fragment is shown again after a resume that had a
        // view; the first showing is handled in onResume.
        if (resumed && !hidden) {
            refreshOnShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is never set back to false in this class.
        if (getView() != null) {
            // With isSingleChoice the presenters' start() leaves the first load to refreshOnShow,
            // and a page that is added already shown gets no onHiddenChanged, so its first resume
            // runs it.
            ChooseConfig config = getConfig();
            if (!resumed && !isHidden() && config != null && config.isSingleChoice()) {
                refreshOnShow();
            }
            resumed = true;
        }
    }

    public void refreshOnShow() {
    }

    public boolean isNeedRefresh() {
        return false;
    }

    @Override
    public void onCheckAllChanged(boolean isChecked) {

    }
}
