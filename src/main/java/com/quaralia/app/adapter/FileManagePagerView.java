/*
 * Builds one pager page: a RelativeLayout holding an empty FrameLayout and a RecyclerView with a
 * vertical linear layout, both handed to a PlaceholderNavBar together with the host. initAdapter
 * creates the FileManageAdapter, wires its listeners and attaches it. getAdapter returns null
 * until initAdapter has run.
 */
package com.quaralia.app.adapter;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import navbar.PageControl;
import navbar.PlaceholderNavBar;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;
import common.frame.ui.adapter.pager.FileManagePagerAdapter;

import java.io.File;
import java.util.List;

public class FileManagePagerView implements FileManagePagerAdapter.PagerItem {

    public final RelativeLayout rootLayout;
    public final RecyclerView recyclerView;

    public final PageControl host;
    public final PlaceholderNavBar helper;

    public FileManageAdapter adapter;

    public FileManagePagerView(PageControl host) {
        this.host = host;

        rootLayout = new RelativeLayout(host.getContext());

        FrameLayout helperView = new FrameLayout(host.getContext());
        recyclerView = new RecyclerView(host.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(host.getContext()));

        helper = new PlaceholderNavBar(host, helperView, recyclerView);

        // recyclerView is added last, so it is drawn above helperView where the two overlap.
        rootLayout.addView(helperView);
        rootLayout.addView(recyclerView);
    }

    public PlaceholderNavBar getHelper() {
        return helper;
    }

    public FileManageAdapter getAdapter() {
        return adapter;
    }

    /**
     * Each call builds a new adapter, dropping any earlier selection state; contentList is passed
     * on by reference, and handler may be null to skip selection messages.
     */
    public void initAdapter(Handler handler, List<File> contentList, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
        FileManageAdapter adapter = new FileManageAdapter(host.getContext(), handler, contentList);
        adapter.setItemClickListener(itemClickListener);
        adapter.setItemLongClickListener(itemLongClickListener);
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public RelativeLayout getView() {
        return rootLayout;
    }

}
