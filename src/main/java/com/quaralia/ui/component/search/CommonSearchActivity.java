/*
 * A search page that shows stored search history until a search runs, then swaps it for a result
 * list. onCreate sets a page style extra before the base class starts. initView then builds the
 * views and registers this activity as the history listener. initData passes the search type from
 * the intent to the history view and loads records. Picking a history word writes it into the nav
 * bar input. A nav bar search shows results and hides history, while clearing the search hides
 * results and redraws history.
 */
package com.quaralia.ui.component.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import navbar.SearchNavBar;

/**
 * 页面说明: 通用搜索框
 */
public class CommonSearchActivity extends FrmBaseActivity implements SearchRecordView.SearchRecordListener {

    public String searchText;

    public SearchRecordView searchRecordView;

    public RecyclerView resultRecyclerView;

    public View footer;

    /**
     * The intent has no target set, so the caller must add one. showSpeech is stored as the string
     * "1" or "0" because initData compares it against "1".
     */
    public static Intent createIntent(String searchType, boolean showSpeech) {
        Intent intent = new Intent();
        intent.putExtra("searchType", searchType);
        intent.putExtra("showSpeech", showSpeech ? "1" : "0");
        return intent;
    }

    public void initData() {
        // The type from the intent replaces any type given in the layout XML, and loadRecords
        // reloads history for it.
        String searchType = getIntent().getStringExtra("searchType");
        if (searchRecordView != null) {
            searchRecordView.setSearchType(searchType);
            searchRecordView.loadRecords();
        }

        // A missing extra gives null, which TextUtils.equals treats as unequal, so the voice
        // button is not triggered.
        if (TextUtils.equals("1", getIntent().getStringExtra("showSpeech"))) {
            if (pageControl.getNbBar() instanceof SearchNavBar) {
                // 延迟自动触发语音输入
                ((SearchNavBar) pageControl.getNbBar()).voiceButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // callOnClick exists only from API 15, so older devices skip the automatic
                        // voice start.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            ((SearchNavBar) pageControl.getNbBar()).voiceButton.callOnClick();
                        }
                    }
                }, 200);
            }
        }
    }

    public void initView() {
        setLayout(R.layout.frm_common_search_activity);
        searchRecordView = findViewById(R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        resultRecyclerView = findViewById(R.id.rv_result);
        footer = findViewById(R.id.footer);
    }

    @Override
    public void onRecordSelected(String word) {
        searchText = word;
        if (pageControl.getNbBar() instanceof SearchNavBar) {
            SearchNavBar searchNavBar = (SearchNavBar) pageControl.getNbBar();
            searchNavBar.markSearchPending();
            searchNavBar.searchInput.setText(word);
            // Moving the cursor to word.length() puts it after the inserted word.
            searchNavBar.searchInput.setSelection(word.length());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Put before super.onCreate so the extra is already on the intent during base setup.
        getIntent().putExtra("pageStyle", 2);
        super.onCreate(savedInstanceState);
        // initView must run first, since initData uses searchRecordView to set the type and load
        // history.
        initView();
        initData();
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        searchText = keyword;
        resultRecyclerView.setVisibility(View.VISIBLE);
        if (searchRecordView != null) {
            searchRecordView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        // Reset to an empty string rather than null, so later reads of searchText need no null
        // check.
        searchText = "";
        resultRecyclerView.setVisibility(View.GONE);
        if (searchRecordView != null) {
            searchRecordView.refreshRecords();
        }
        // The status page is hidden too, so no leftover result state stays over the redrawn
        // history.
        pageControl.getStatusPage().hide();
    }
}
