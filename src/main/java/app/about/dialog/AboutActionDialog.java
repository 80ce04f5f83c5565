/*
 * Shows a bottom-anchored dialog with the applet's icon and name above a paged grid of action
 * buttons, eight per page in four columns. After the base onCreateView returns, reloadActions
 * fills the actions list from EpthActionManager, applies the optional visibility filter, puts type
 * 0 before type 1 and sizes pageAdapters. initViews binds the views, installs the ViewPager
 * adapter, sets the header and starts an update check. Each page's grid adapter is stored in
 * pageAdapters when the pager creates that page, so the update result can refresh only the page
 * holding the check-update action. Grid taps go to actionListener, and title taps go to
 * cancelClickListener.
 */
package app.about.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.zenrafen.bean.AboutActionBean;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsAboutActivity;
import com.quaralia.ui.widget.NbImageView;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import com.bumptech.glide.Glide;
import app.core.context.AppContext;
import app.core.util.ToastUtils;
import lib.frame.core.util.device.DensityUtil;
import midevik.applet.host.EpthActionManager;
import app.zenrafen.presenter.AppletsPresenter;
import lib.frame.ui.widget.dialog.DialogCallbacks;

import io.reactivex.disposables.Disposable;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于小程序动作列表弹窗
 */

public class AboutActionDialog extends DialogCallbacks {

    public QMUIRadiusImageView iconView;
    public TextView titleView;
    public NbImageView moreIconView;
    public View titleContainer;
    public View titleLine;
    public TextView cancelView;
    public QMUIRoundLinearLayout rightTipLayout;
    public ImageView rightIconView;
    public TextView rightTipView;
    public ViewPager actionPager;

    /**
     * Flat, ordered list of the visible actions. Page p shows indices p*8 through p*8+7, so every
     * index calculation in the adapters depends on this order.
     */
    public ArrayList<AboutActionBean> actions = new ArrayList<>();
    /**
     * One slot per page, allocated by reloadActions and filled only as the pager instantiates
     * pages, so a slot stays null until its page has been created.
     */
    public ActionGridAdapter[] pageAdapters;
    public Epth5Bean bean;
    /**
     * Supplies the applet bean, the offline flag and the page loader used for the update check.
     */
    public AppletsPresenter pageContext;
    public JsonObject extras;
    /**
     * Holds the update-check subscription so that onDestroyView can cancel it before the views go
     * away.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Runs when the title area is tapped. initViews installs a default here, which replaces any
     * listener set before it.
     */
    public View.OnClickListener cancelClickListener;

    /**
     * Receives the tapped action. While it is null, grid taps do nothing.
     */
    public ActionClickListener actionListener;

    public ActionPagerAdapter pagerAdapter;

    /**
     * pageContext is dereferenced here, so it must be non-null. The bean is read from it once, at
     * creation.
     */
    public static AboutActionDialog newInstance(AppletsPresenter pageContext, JsonObject extras) {
        AboutActionDialog dialog = new AboutActionDialog();
        dialog.pageContext = pageContext;
        dialog.bean = pageContext.appletsBean;
        dialog.extras = extras;
        return dialog;
    }

    @Override
    public void initLayoutId() {
        layoutId = R.layout.midevik_about_dialog2;
    }

    @Override
    public void initViews(View v) {
        // Anchors the dialog to the bottom centre of the screen and gives it the bottom-sheet
        // animation.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(layoutParams);
        }
        bindViews(v);

        actionPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pagerAdapter = new ActionPagerAdapter();
        actionPager.setAdapter(pagerAdapter);

        Glide.with(this).load(R.drawable.img_arrows_btn)
                .into(moreIconView);

        // If the bean is missing, or its detail is not an Epth5DetailBean, the header keeps its
        // layout defaults and a long toast reports the load error.
        if (bean != null) {
            if (bean.epth5Detail instanceof Epth5DetailBean) {
                Epth5DetailBean detailBean = (Epth5DetailBean) bean.epth5Detail;
                Glide.with(this)
                        .load(detailBean.getIcon())
                        .into(iconView);
                titleView.setText(detailBean.getName());
            } else {
                ToastUtils.showLongToast(AppContext.getContext().getString(R.string.midevik_load_bean_error));
            }
        } else {
            ToastUtils.showLongToast(AppContext.getContext().getString(R.string.midevik_load_bean_error));
        }
        // INVISIBLE rather than GONE, so the tip still takes up its space in the layout.
        hideRightTip();

        // The default title action opens the about screen for the bean when one exists, and then
        // dismisses the dialog in either case.
        setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Epth5AppletsAboutActivity.go(getActivity(), bean);
                }
                dismiss();
            }
        });
        cancelView.setOnClickListener(view -> dismissDialog());

        // The field is read at click time, so a later setCancelClickListener call replaces this
        // default.
        titleContainer.setOnClickListener(view -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(view);
            }
        });


        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        // Runs after disposables exists so that the subscription can be tracked.
        loadUpdateState();
    }

    /**
     * Requests update state on the io scheduler and handles the result on the main thread.
     * CollectionsKt.first throws when no action has the check-update id. That exception is caught,
     * updateAction stays null and nothing changes. Otherwise the result is stored as the action's
     * selected flag and drives its red dot.
     */
    public void loadUpdateState() {
        if (pageContext != null) {
            Disposable d =
                    pageContext.getPageLoader()
                            .requestUpdate(pageContext.isOffline(), this.bean)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    AboutActionBean updateAction = null;
                                    try {
                                        updateAction = CollectionsKt
                                                .first(actions, aboutActionBean -> aboutActionBean.getId() == R.id.midevik_setting_action_check_update);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (updateAction != null) {
                                        updateAction.setSelected(aBoolean);

                                        int updateIndex = actions.indexOf(updateAction);
                                        // each grid page holds 8 actions
                                        int updatePage = updateIndex / 8;

                                        BaseAdapter pageAdapter = pageAdapters[updatePage];
                                        if (pageAdapter != null) {
                                            pageAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            });
            if (disposables != null) {
                disposables.add(d);
            }
        }
    }

    public void bindViews(View v) {
        iconView = v.findViewById(R.id.iv_icon);
        titleView = v.findViewById(R.id.tv_title);
        moreIconView = v.findViewById(R.id.iv_title_more);
        titleContainer = v.findViewById(R.id.v_title);
        titleLine = v.findViewById(R.id.v_line_title);

        cancelView = v.findViewById(R.id.tv_cancel);

        rightTipLayout = v.findViewById(R.id.qll_right_tip);
        rightIconView = v.findViewById(R.id.iv_right);
        rightTipView = v.findViewById(R.id.tv_right_tip);

        actionPager = v.findViewById(R.id.vp_actions);
    }

    /**
     * Ceiling division: 17 actions give 17 / 8 = 2 plus one page for the remainder 1, which makes
     * 3 pages. An empty list gives 0 pages.
     */
    public int getPageCount() {
        int count = actions.size() / 8;
        if (actions.size() % 8 != 0) {
            count++;
        }
        return count;
    }

    public void hideRightTip() {
        rightTipLayout.setVisibility(View.INVISIBLE);
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Rebuilds the action list from scratch. A missing bean is replaced by an empty Epth5Bean, so
     * getActions and the filter always receive a non-null bean.
     */
    public void reloadActions() {
        if (bean == null) {
            bean = new Epth5Bean();
        }

        actions.clear();

        List<AboutActionBean> allActions = EpthActionManager.getActions(bean);

        // The filter is optional. When present, it decides visibility for each action using the
        // bean and the extras.
        EpthActionManager.ActionFilter filter = EpthActionManager.getActionFilter();
        if (filter != null) {
            allActions =
                    CollectionsKt.filter(allActions, aboutActionBean -> filter.isActionVisible(bean, aboutActionBean, extras));
        }

        // Type 0 actions come first and type 1 actions follow. Actions of any other type are left
        // out entirely.
        actions.addAll(CollectionsKt.filter(allActions, aboutActionBean -> aboutActionBean.getType() == 0));
        actions.addAll(CollectionsKt.filter(allActions, aboutActionBean -> aboutActionBean.getType() == 1));

        // Reallocated to match the new page count, which drops the references to the earlier page
        // adapters.
        pageAdapters = new ActionGridAdapter[getPageCount()];
    }

    public void setExtras(JsonObject extras) {
        this.extras = extras;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setActionListener(ActionClickListener actionListener) {
        this.actionListener = actionListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The actions are loaded once the base view has been created.
        reloadActions();
        return v;
    }

    @Override
    public void onDestroyView() {
        if (disposables != null) {
            // Clearing cancels a pending update request, so its callback cannot touch destroyed
            // views.
            disposables.clear();
        }
        super.onDestroyView();
    }

    /**
     * Each page is a GridView built in code. The view itself serves as the page key, which is why
     * isViewFromObject compares by identity.
     */
    public class ActionPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Four columns with at most eight items give at most two rows per page, laid out with
            // 20dp side padding and 12dp spacing.
            GridView gridView = new GridView(container.getContext());
            int horizontalPadding = DensityUtil.dp2px(container.getContext(), 20.0f);
            gridView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            gridView.setNumColumns(4);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            int spacing = DensityUtil.dp2px(container.getContext(), 12.0f);
            gridView.setVerticalSpacing(spacing);
            gridView.setHorizontalSpacing(spacing);

            ActionGridAdapter gridAdapter = new ActionGridAdapter(position);
            // The adapter is registered so that loadUpdateState can refresh this page. A
            // re-created page overwrites its slot.
            pageAdapters[position] = gridAdapter;
            gridView.setAdapter(gridAdapter);

            container.addView(gridView);

            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * Presents one page's slice of actions, offset by page * 8 into the shared list.
     */
    public class ActionGridAdapter extends BaseAdapter {

        public final int page;

        public ActionGridAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            // With 19 actions, page 0 shows min(19, 8) = 8 items and page 2 shows min(19 - 16, 8)
            // = 3 items.
            return Math.min(actions.size() - (page * 8), 8);
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the action. Callers look actions up through the page
            // offset instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.midevik_item_about_action2, parent, false);
                holder = new ActionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // A recycled view without a holder tag gets a fresh holder built from its
                // children.
                Object tag = convertView.getTag();
                if (tag instanceof ActionViewHolder) {
                    holder = (ActionViewHolder) tag;
                } else {
                    holder = new ActionViewHolder(convertView);
                }
            }
            // Maps a position on the page to the list index. For example, page 1, position 3 gives
            // 8 + 3 = 11.
            int realPosition = (page * 8) + position;
            AboutActionBean actionBean = actions.get(realPosition);

            // A non-empty icon URI takes precedence, and otherwise the icon resource id is loaded.
            Object iconToLoad =
                    TextUtils.isEmpty(actionBean.getShowIconUri())
                            ? Integer.valueOf(actionBean.getShowIconResid())
                            : actionBean.getShowIconUri();
            Glide.with(holder.root)
                    .load(iconToLoad)
                    .into(holder.iconView);

            // The red dot is driven only for the check-update action, from the selected flag that
            // loadUpdateState sets.
            if (actionBean.getId() == R.id.midevik_setting_action_check_update) {
                if (actionBean.isSelected()) {
                    holder.redDotLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.redDotLayout.setVisibility(View.INVISIBLE);
                }
            }

            holder.titleView.setText(actionBean.getShowTitle());

            // The listener is rebound on every call, so a recycled view reports the action it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onActionClick(actionBean);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Caches the child view lookups for one grid cell and is stored as the cell's tag for reuse.
     */
    public static class ActionViewHolder {
        public View root;
        public QMUIRoundRelativeLayout containerLayout;
        public NbImageView iconView;
        public QMUIRoundFrameLayout redDotLayout;
        public TextView titleView;

        public ActionViewHolder(View root) {
            this.root = root;
            containerLayout = root.findViewById(R.id.qfl_container);
            iconView = root.findViewById(R.id.iv_action_icon);
            redDotLayout = root.findViewById(R.id.qfl_red_dot);
            titleView = root.findViewById(R.id.tv_action_title);
        }

    }

    /**
     * Receives the action whose grid cell was tapped.
     */
    public interface ActionClickListener {
        void onActionClick(AboutActionBean bean);
    }
}
