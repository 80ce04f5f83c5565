/*
 * Drives the search page. On open it lays out the nav bar and the search history, creates and
 * starts the presenter, then shows the presenter's hint in the search box. Submitting a query
 * hides the keyboard, swaps the prompt area for the loading footer and hands the text to
 * presenter.startSearch. The ModuleListView callbacks then fill in the result title, the result
 * sections, per-section refreshes and the grid of searchable modules. Clearing the query brings
 * the prompt area back and rebuilds the history rows, and tapping a history row or a module starts
 * a new search or opens another page.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.adapter.SearchAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.impl.ISearch;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.component.search.SearchRecordView;

import app.contract.ModuleListView;
import app.helper.ViewStyles;
import app.helper.ViewLayouts;
import midevik.applet.host.AppletLauncher;
import navbar.SearchNavBar;
import app.bridge.dispatch.BridgeDispatcher;
import com.quaralia.view.list.listener.OnItemClickListener;
import lib.frame.core.util.device.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/activity/search")
public class SearchActivity extends CommonSearchActivity implements ModuleListView {
    @BindView(R.id.ll_result_title)
    public LinearLayout llResultTitle;
    @BindView(R.id.sv_result)
    public View resultParentView;
    @BindView(R.id.ll_prompt)
    public View promptParentView;
    /**
     * Holds the module grid; hidden when showModules gets an empty list.
     */
    @BindView(R.id.ll_module)
    public View canSearhModuleView;
    @BindView(R.id.rv_module)
    public RecyclerView rvModule;

    /**
     * The page's nav bar cast to SearchNavBar, so the nav bar must be of that type; set in
     * initView.
     */
    public SearchNavBar pageHolder;
    public ISearch.IPresenter presenter;

    /**
     * Both adapters are built on first use and then reused for the life of the page.
     */
    public SearchAdapter adapter;
    public SearchModuleAdapter moduleAdapter;

    @Override
    public void initView() {
        // Must come first, because the findViewById calls below look into this layout.
        setLayout(R.layout.wpl_search_activity);
        searchRecordView = (SearchRecordView) findViewById(com.quaralia.baidumap.R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        resultRecyclerView = (RecyclerView) findViewById(com.quaralia.baidumap.R.id.rv_result);
        footer = findViewById(com.quaralia.baidumap.R.id.footer);
        pageHolder = (SearchNavBar) pageControl.getNbBar();

        ViewStyles.resetDefaults(pageHolder);
        ViewLayouts.setSizeDp(pageHolder.voiceButton, 13, 17);
        getNbViewHolder().rightTexts[0].setTextColor(ContextCompat.getColor(getContext(), R.color.message_tag_blue_text));

        rvModule.setHasFixedSize(true);
        rvModule.setNestedScrollingEnabled(false);
        resultRecyclerView.setHasFixedSize(true);
        resultRecyclerView.setNestedScrollingEnabled(false);
        // setStatusBarColor exists only from API 21, so older devices keep their default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.main_fragment_grey_background));
        }
        //取消全屏
        pageControl.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //清除历史按钮
        searchRecordView.titleView.setTextSize(14);
        ViewLayouts.setMarginDp(searchRecordView.titleView, 0, Gravity.START);
        addClearHistoryButton();

        Intent intent = getIntent();
        intent.getIntExtra("TAG", -1);
        // Written into the activity's own intent, so any later getIntent() read sees searchType
        // "-1".
        intent.putExtra("searchType", "-1");
        String keyword = intent.getStringExtra("search_keyword");
        // A keyword passed in by the caller is pre-filled; an empty one, as onModuleSelected
        // sends, leaves the box as it is.
        if (!TextUtils.isEmpty(keyword)) {
            pageHolder.searchInput.setText(keyword);
        }


        // With no history the record view is hidden; initData checks this again below.
        List<String> records = searchRecordView.records;
        if (records == null || records.isEmpty()) {
            searchRecordView.setVisibility(View.GONE);
        }

        // The presenter must exist before start and before its hint id is read on the next lines.
        initPresenter();
        initData();
        presenter.start();
        pageHolder.searchInput.setHint(presenter.getSearchHintResId());
    }

    @Override
    public void initData() {
        super.initData();
        SearchRecordView recordView = this.searchRecordView;
        // Without the record view or its container nothing changes, not even visibility.
        if (recordView != null && recordView.container != null) {
            List<String> records = recordView.records;
            if (records != null && !records.isEmpty()) {
                searchRecordView.container.removeAllViews();
                int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                //按可用宽度将历史记录逐行排列
                for (String record : searchRecordView.records) {
                    LinearLayout lineLayout = null;
                    if (searchRecordView.container.getChildCount() > 0) {
                        LinearLayout container = searchRecordView.container;
                        lineLayout = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
                        // The last row is measured again because items were added to it since its
                        // last measure; its width then includes its children's margins.
                        lineLayout.measure(measureSpec, measureSpec);
                    }
                    TextView itemView = createRecordItem(record);
                    itemView.measure(measureSpec, measureSpec);
                    // The first record always opens a row, as the container was just emptied.
                    if (lineLayout == null || itemView.getMeasuredWidth() + lineLayout.getMeasuredWidth() > searchRecordView.screenWidth - 40) {
                        lineLayout = new LinearLayout(getContext());
                        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                        lineLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        searchRecordView.container.addView(lineLayout);
                    }
                    lineLayout.addView(itemView);
                }
                searchRecordView.setVisibility(View.VISIBLE);
            } else {
                searchRecordView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onNbSearch(String s) {
        super.onNbSearch(s);
        // Hides the keyboard and shows only the loading footer, then searches; results appear when
        // showCategories runs.
        pageControl.getInputHelper().hideSoftInput();
        switchSearchState(false);
        presenter.startSearch(s);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        // Returns to the prompt area and rebuilds the history rows from the current records.
        switchSearchState(true);
        initData();
    }

    @Override
    public void showToast(String title) {
        if (TextUtils.isEmpty(title)) {
            llResultTitle.setVisibility(View.GONE);
        } else {
            llResultTitle.setVisibility(View.VISIBLE);
            TextView tvTitle = llResultTitle.findViewById(R.id.tv_resultTitle);
            tvTitle.setText(title);
        }
    }


    @Override
    public void showEmptyMessage(String msg) {
        // Hands msg to the record view's addRecord; does nothing before the record view is found.
        if (searchRecordView != null) {
            searchRecordView.addRecord(msg);
        }
    }

    @Override
    public void showCategories(List<Map<String, String>> sectionList) {
        // Shows the results and hides the loading footer that onNbSearch turned on.
        resultParentView.setVisibility(View.VISIBLE);
        footer.setVisibility(View.GONE);
        // The list is taken only on the first call. Later calls refresh the existing adapter, so
        // new sections must arrive in that same list instance.
        if (adapter == null) {
            adapter = new SearchAdapter(sectionList);
            adapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter recyclerAdapter, View view, int position) {
                    // position is decoded as section * 100 + item: 203 gives section 2, item 3.
                    // This holds only while an item index stays below 100.
                    int outPos = position / 100;
                    int inPos = position % 100;
                    presenter.onItemClick(outPos, searchText, inPos);
                }
            });
            adapter.setKeyword(searchText);
            resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            resultRecyclerView.setAdapter(adapter);
        } else {
            adapter.setKeyword(searchText);
            adapter.notifyDataSetChanged();
            // New results start from the top.
            resultRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showCount(int categoryIndex) {
        // Refreshes one row, using the category index as the adapter position; ignored before the
        // first showCategories.
        if (adapter != null) {
            adapter.notifyItemChanged(categoryIndex);
        }
    }

    @Override
    public void showModules(List<ModuleBean> modules) {
        // modules must not be null. An empty list hides the module area.
        if (modules.isEmpty()) {
            canSearhModuleView.setVisibility(View.GONE);
        } else {
            canSearhModuleView.setVisibility(View.VISIBLE);
            // Only the first non-empty list is bound. Later calls just show the area, and clicks
            // keep reading the list captured here.
            if (moduleAdapter == null) {
                moduleAdapter = new SearchModuleAdapter(getContext(), modules);
                moduleAdapter.setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter recyclerAdapter, View view, int position) {
                        onModuleSelected(modules.get(position).getType());
                    }
                });
                // Three modules per row.
                rvModule.setLayoutManager(new GridLayoutManager(getContext(), 3));
                rvModule.setAdapter(moduleAdapter);
            }
        }

    }

    /**
     * Adds a clear-history text beside the record title, inside the title's parent, which must be
     * a ViewGroup for the cast below; margins are 5dp before it and 14dp after it.
     */
    public void addClearHistoryButton() {
        ViewParent viewParent = searchRecordView.titleView.getParent();
        TextView textView = new TextView(this);
        textView.setTextSize(14);
        textView.setText(R.string.search_clear_history);
        textView.setTextColor(ContextCompat.getColor(this, com.quaralia.baidumap.R.color.text_grey));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRecordView.clearHistory();
            }
        });
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = DensityUtil.dp2px(this, 5f);
        marginLayoutParams.rightMargin = DensityUtil.dp2px(this, 14f);
        ((ViewGroup) viewParent).addView(textView, marginLayoutParams);
    }

    /**
     * Builds one history chip: single line, ellipsized at the end, 17dp by 10dp padding, 12dp side
     * margins and a 10-pixel bottom margin.
     */
    public TextView createRecordItem(String text) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int sideMarginH = DensityUtil.dp2px(getContext(), 12);
        linearLayoutParams.setMargins(sideMarginH, 0, sideMarginH, 10);
        final TextView textView = new TextView(getContext());
        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_record_item_click));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColorStateList(this, R.color.search_record_item_textcolor));
        textView.setTextSize(14);
        int hPadding = DensityUtil.dp2px(getContext(), 17);
        int vPadding = DensityUtil.dp2px(getContext(), 10);
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
        textView.setLayoutParams(linearLayoutParams);
        // sideMarginH is already in pixels, so the value passed on is a third of that pixel count,
        // e.g. 36 / 3 = 12 at density 3.
        ViewLayouts.setMarginDp(textView, sideMarginH / 3, Gravity.START);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is read back from the chip's own text and trimmed; with no listener
                // set, the tap does nothing.
                String keyword = textView.getText().toString().trim();
                if (searchRecordView.listener != null) {
                    searchRecordView.listener.onRecordSelected(keyword);
                }
            }
        });
        return textView;
    }

    /**
     * Maps a module type to a destination. 0 reopens this search page with an empty keyword and
     * TAG 0, and 5 opens the app centre list as an H5 page. 2 and 3 open the ccim search with type
     * "1" or "2", and any other type is ignored.
     */
    public void onModuleSelected(int type) {
        switch (type) {
            case 0:
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right, com.quaralia.baidumap.R.anim.frm_slide_out_to_right)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 0)
                        .navigation(getActivity());
                break;
            case 5:
                AppletLauncher.openH5Url(this, getString(R.string.app_center), true, "#/list", null);
                break;
            case 2:
                openCcimPage("1");
                break;
            case 3:
                openCcimPage("2");
                break;
            default:
                break;
        }
    }

    public void initPresenter() {
        // Called from initView before presenter.start.
        presenter = new SearchPresenter(pageControl, this);
    }

    public void openCcimPage(String type) {
        // Sized for the two entries; the bridge call is dispatched by name with no callback.
        Map<String, String> map = new HashMap<>(2);
        map.put("method", "goSearch");
        map.put("type", type);
        BridgeDispatcher.getInstance().invokeByName(getContext(), "ccim.provider.openNewPage", map, null);
    }

    public void switchSearchState(boolean isSearching) {
        // true shows the prompt area and hides results and footer. false hides both areas and
        // shows only the footer, until showCategories replaces it with results.
        if (isSearching) {
            promptParentView.setVisibility(View.VISIBLE);
            resultParentView.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        } else {
            promptParentView.setVisibility(View.GONE);
            resultParentView.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
        }
    }
}
