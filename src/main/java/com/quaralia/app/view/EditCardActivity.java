/*
 * Screen for editing a portal's cards in two lists: favourite cards, which can be reordered by
 * dragging, and the remaining cards. It requires a portal guid in its Intent and closes at once
 * without one. An EditCardPresenter built with that guid fills the lists through showCardList,
 * supplies the item click listener, and is asked to save when the toolbar's right text is tapped.
 * The caller gets RESULT_CANCELED from the back button and RESULT_OK when showNoData runs.
 */
package com.quaralia.app.view;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.adapter.EditCardManagerAdapter;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.app.presenter.EditCardPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.choose.adapter.DragSortCallback;
import app.contract.CardListView;
import navbar.NavBar;

import java.util.List;

/**
 * 卡片编辑页面
 *
 */
public class EditCardActivity extends FrmBaseActivity implements CardListView {

    /**
     * Started for a result, so the caller's fragment receives RESULT_OK or RESULT_CANCELED
     * together with requestCode.
     */
    public static void startEditCard(Fragment fragment, String portalGuid, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EditCardActivity.class);
        intent.putExtra("portalguid",portalGuid);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Each adapter is created on the first showCardList call and kept afterwards; later calls
     * reuse it.
     */
    EditCardManagerAdapter favAdapter;
    EditCardManagerAdapter otherAdapter;
    @BindView(R.id.rv_fav)
    RecyclerView rvFav;
    @BindView(R.id.rv_other)
    RecyclerView rvOther;

    private IEditCard.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_edit_card_activity);

        String guid = getIntent().getStringExtra("portalguid");
        // Without a guid, the presenter is never created, and the return stops initView and start
        // from running.
        if(TextUtils.isEmpty(guid)){
            toast(getString(R.string.params_error));
            finish();
            return;
        }
        presenter = new EditCardPresenter(pageControl, this, guid);
        initView();
        presenter.start();
    }

    void initView() {
        setTitle(getString(R.string.card_edit_title));
        NavBar.ToolbarViewHolder viewHolder = getNbViewHolder();
        // The first right-side toolbar text is shown as the finish label; tapping it reaches
        // onNbRight, which saves.
        viewHolder.rightTexts[0].setText(getString(com.quaralia.baidumap.R.string.finish));
        viewHolder.rightTexts[0].setTextColor(Color.BLACK);
        viewHolder.rightTexts[0].setVisibility(View.VISIBLE);

        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size.
        rvFav.setHasFixedSize(true);
        rvFav.setNestedScrollingEnabled(false);
        rvOther.setHasFixedSize(true);
        rvOther.setNestedScrollingEnabled(false);
    }


    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onNbRight(View v, int viewid) {
        super.onNbRight(v, viewid);
        presenter.saveData();
    }

    @Override
    public void showCardList(List<ICardBean> favCards, List<ICardBean> otherCards) {

        if (favAdapter == null) {
            favAdapter = new EditCardManagerAdapter(pageControl.getContext(), favCards, true);
            // Both adapters share the presenter's item click listener.
            favAdapter.setClickListener(presenter.getItemClickListener());

            rvFav.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager favLayoutManager = new LinearLayoutManager(EditCardActivity.this);
            favLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvFav.setLayoutManager(favLayoutManager);
            rvFav.setAdapter(favAdapter);
        }

        if (otherAdapter == null) {
            otherAdapter = new EditCardManagerAdapter(pageControl.getContext(), otherCards, false);
            otherAdapter.setClickListener(presenter.getItemClickListener());

            rvOther.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager otherLayoutManager = new LinearLayoutManager(EditCardActivity.this);
            otherLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvOther.setLayoutManager(otherLayoutManager);
            rvOther.setAdapter(otherAdapter);
        }
        // 常用卡片支持拖动排序
        ItemTouchHelper tb = new ItemTouchHelper(new DragSortCallback<>(favCards, favAdapter, -1));
        tb.attachToRecyclerView(rvFav);
    }

    @Override
    public void showContacts() {
        // Redraws both lists from the backing lists the adapters were given in showCardList.
        otherAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();
    }


    @Override
    public void showNoData() {
        // Ends the screen with RESULT_OK for the caller's onActivityResult.
        setResult(RESULT_OK);
        finish();
    }
}
