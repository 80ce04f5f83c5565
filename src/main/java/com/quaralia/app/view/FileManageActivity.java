/*
 * Lists files in four tabbed pages (word, media, zip, other, tagged 0 to 3) inside a pager that
 * cannot be swiped, and lets the user sort, select and delete them. FileManagePresenter, created
 * in onCreate, receives tab changes, clicks, long clicks, order flips, select-all, delete and
 * search requests from here. It answers through showFileGroups, updateCount, setSelectMode and
 * onFileClick. View tags hold the shared UI state: tvOrder's tag is the shown order, tvSelect's
 * tag whether all is selected, and tvSelectedCount's tag the running selected count, which the
 * handler adjusts. The left nav text being visible marks action mode, entered from the delete text
 * and left through onSelectAll on a back or left nav press.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.app.adapter.FileManagePagerView;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.presenter.FileManagePresenter;
import com.quaralia.baidumap.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.nineoldandroids.view.ViewPropertyAnimator;

import app.contract.FileSelectionView;
import mobile.frame.app.widget.share.FileManager;
import androidx.core.content.ContextCompat;
import mobile.framework.core.util.device.ScreenUtil;
import navbar.PlaceholderNavBar;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;
import common.frame.ui.adapter.pager.FileManagePagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManageActivity extends FrmBaseActivity implements FileSelectionView, View.OnClickListener,
        OnItemLongClickListener, OnItemClickListener
{

    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_prompt)
    public TextView tvPrompt;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_delete)
    public DrawableText tvDelete;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_order)
    public DrawableText tvOrder;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_tips)
    public TextView tvCount;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_selectedcount)
    public TextView tvSelectedCount;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.rl_normal)
    public View rlNormal;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.rl_action)
    public View rlAction;
    /**
     * The four tab labels get tags 0 to 3 in initView; onClick passes a tag to
     * presenter.changeTab, and updateCount uses the same number as the pager index.
     */
    @BindView(com.quaralia.epointhandwrite.R.id.tv_word)
    public TextView tvWord;
    @BindView(com.quaralia.epointhandwrite.R.id.tv_media)
    public TextView tvMedia;
    @BindView(com.quaralia.epointhandwrite.R.id.tv_zip)
    public TextView tvZip;
    @BindView(com.quaralia.epointhandwrite.R.id.tv_other)
    public TextView tvOther;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_select)
    public DrawableText tvSelect;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.btn_del)
    public Button deleteBtn;
    /**
     * Slider under the tabs, one tabWidth wide, moved by whole tab widths in updateCount.
     */
    @BindView(com.quaralia.epointhandwrite.R.id.view_slide)
    public View viewSlide;
    @BindView(com.quaralia.epointhandwrite.R.id.vp)
    public EpointViewPager vp;
    /**
     * Created in onCreate after initView; every click handler forwards to it.
     */
    public IFileManage.IPresenter presenter;
    /**
     * One FileManagePagerView per file group, built on the first showFileGroups call and null
     * until then; delete, enterActionMode and onSelectAll loop over it.
     */
    public List<FileManagePagerAdapter.PagerItem> pagerViews;
    /**
     * Also serves as the flag showFileGroups uses to tell a first build from a refresh.
     */
    public FileManagePagerAdapter pagerAdapter;
    /**
     * A quarter of the screen width, e.g. 270 px on a 1080 px wide screen; used for the slider
     * width and its moves.
     */
    public int tabWidth;

    /**
     * 跳转到本页面
     */
    public static void go(Context context)
    {
        Intent intent = new Intent(context, FileManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * msg.arg1 is a signed change to the selected count: with a count tag of 3 and arg1 of -1 the
     * count becomes 2, and the select-all tag and icon are cleared. If the current page's adapter
     * then reports all selected, the tag and icon return to checked.
     */
    public final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The cast unboxes an Integer tag, which initView and onSelectAll set to 0.
            int selectedCount = (int) tvSelectedCount.getTag();
            if (msg.arg1 < 0)
            {
                //消息为负数，减掉一些选中，则变为未全选
                tvSelect.setTag(0);
                tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            }
            selectedCount += msg.arg1;
            FileManageAdapter adapter = ((FileManagePagerView) pagerViews.get(presenter.getPageIndex())).getAdapter();
            if (adapter.isAllSelected())
            {
                tvSelect.setTag(1);
                tvSelect.setDrawable(R.mipmap.img_checked_btn, 2);
            }
            tvSelectedCount.setTag(selectedCount);
            tvSelectedCount.setText(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_selected_count,
                    selectedCount));
        }
    };

    /**
     * 跳转到本页面
     */
    public static void go(Activity activity, int requestCode)
    {
        // Empty path and title, but still opens in select mode for a result.
        go(activity, "", "", requestCode);
    }

    /**
     * 跳转到本页面
     */
    public static void go(Fragment fragment, int requestCode)
    {
        go(fragment, "", "", requestCode);
    }

    /**
     * 跳转到本页面
     *
     * @param path 文件存放的路径
     */
    public static void go(Context context, String path, String title)
    {
        // Browse mode: no isSelect extra is added, and no result is awaited.
        Intent intent = new Intent(context, FileManageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 跳转到本页面，选择文件模式
     *
     * @param path 文件存放的路径
     */
    public static void go(Activity context, String path, String title, int requestCode)
    {
        Intent target = new Intent(context, FileManageActivity.class);
        // The isSelect flag asks for file-selection mode, and the result returns to the caller
        // under requestCode.
        target.putExtra("isSelect", true);
        target.putExtra("path", path);
        target.putExtra("title", title);

        context.startActivityForResult(target, requestCode);
    }

    /**
     * 跳转到本页面，选择文件模式
     *
     * @param path 文件存放的路径
     */
    public static void go(Fragment fragment, String path, String title, int requestCode)
    {
        Intent target = new Intent(fragment.getContext(), FileManageActivity.class);
        target.putExtra("isSelect", true);
        target.putExtra("path", path);
        target.putExtra("title", title);

        // Started from the fragment, so Android delivers the result to the fragment's
        // onActivityResult rather than its activity's.
        fragment.startActivityForResult(target, requestCode);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position)
    {
        // The adapter argument is ignored; only the position reaches the presenter.
        presenter.clickFile(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_filemanage_activity);
        initView();
        // initView runs first, so the view tags that the callback methods unbox are set before the
        // presenter starts.
        presenter = new FileManagePresenter(pageControl, this);
        presenter.start();
    }

    /**
     * 初始化视图
     */
    public void initView()
    {
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        tabWidth = ScreenUtil.getScreenWidth(this)/4;
        getNbViewHolder().rightIcons[0].setImageResource(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.wpl_nav_btn_search);
        getNbViewHolder().rightIcons[0].setVisibility(View.VISIBLE);

        // Swiping is off, so the page changes only through updateCount's setCurrentItem after a
        // tab click.
        vp.setCanSlide(false);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewSlide.setLayoutParams(param);

        // A file_sort resource of "0" means descending: tag 0 with the reverse label. Anything
        // else gives tag 1 with the ascending label; onClick flips between the two.
        boolean isFileSortDesc = TextUtils.equals("0",
                getResources().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.file_sort));
        if (isFileSortDesc)
        {
            tvOrder.setText(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_reverse));
            tvOrder.setDrawableWithSize(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_inverted_order_btn, 2, -1, -1);
            tvOrder.setTag(0);
        }
        else
        {
            tvOrder.setText(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_order));
            tvOrder.setDrawableWithSize(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_positive_sequence_btn, 2, -1, -1);
            tvOrder.setTag(1);
        }


        // Select-all starts cleared (0); the tab tags 0 to 3 must match the switch in updateCount
        // and the pager page order.
        tvSelect.setTag(0);
        tvWord.setTag(0);
        tvMedia.setTag(1);
        tvZip.setTag(2);
        tvOther.setTag(3);

        // Running selected count, changed by the handler and reset in onSelectAll.
        tvSelectedCount.setTag(0);

        tvSelect.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        tvWord.setOnClickListener(this);
        tvMedia.setOnClickListener(this);
        tvZip.setOnClickListener(this);
        tvOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view == tvWord || view == tvMedia || view == tvZip || view == tvOther)
        {//切换tab
            // The tag is the tab index set in initView, 0 to 3.
            presenter.changeTab((int) view.getTag());
        }
        else if (view == tvDelete)
        {//进入完整编辑模式
            enterActionMode();
        }
        else if (view == tvOrder)
        {//列表顺序切换
            // Only the label and tag change here, and the presenter is just told to reverse, so
            // the tag must stay in step with the real list order: 0 becomes 1 (ascending), and 1
            // becomes 0.
            int orderTag = (int) tvOrder.getTag();
            if (orderTag == 0)
            {
                tvOrder.setTag(1);
                tvOrder.setText(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_order));
                tvOrder.setDrawableWithSize(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_positive_sequence_btn, 2, -1, -1);
            }
            else
            {
                tvOrder.setTag(0);
                tvOrder.setText(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_reverse));
                tvOrder.setDrawableWithSize(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_inverted_order_btn, 2, -1, -1);
            }
            presenter.reverseList();
        }
        else if (view == deleteBtn)
        {//删除文件
            List<File> files = new ArrayList<>();
            // The raw cast reads the PagerItem list as pager views; selected files are gathered
            // from all four pages, not just the visible one.
            for (FileManagePagerView pagerView : (List<FileManagePagerView>) (List) pagerViews)
            {
                FileManageAdapter adapter = pagerView.getAdapter();
                files.addAll(adapter.getSelectedFiles());
            }
            // With nothing selected a toast is shown and the presenter is not called.
            if (files.isEmpty())
            {
                toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_delete_empty));
            }
            else
            {
                presenter.deleteFiles(files);
            }
        }
        else if (view == tvSelect)
        {//全选
            // Tag 0 means not all selected, so the click selects all and sets the tag to 1; tag 1
            // clears the selection and sets it to 0.
            int selectTag = (int) tvSelect.getTag();
            tvSelect.setTag(selectTag == 0 ? 1 : 0);
            presenter.selectAll(selectTag == 0);
        }
    }

    /**
     * 更新选择框
     *
     * @param pos 当前页对应索引
     */
    @Override
    public void setSelectMode(boolean isAllSelect, int pos)
    {
        // Sets only the icon and the page adapter's selection; callers keep tvSelect's tag in step
        // themselves.
        FileManageAdapter adapter = ((FileManagePagerView) pagerViews.get(pos)).getAdapter();
        if (!isAllSelect)
        {
            tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            adapter.setAllSelected(false);
        }
        else
        {
            tvSelect.setDrawable(R.mipmap.img_checked_btn, 2);
            adapter.setAllSelected(true);
        }
    }

    @Override
    public void showFileGroups(List<List<File>> fileGroups, int pos)
    {
        // The count shown is the size of the group at pos, the current page.
        tvCount.setText(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_count,
                fileGroups.get(pos).size()));

        // First call builds one page per group and wires each adapter to the handler and to this
        // activity's click and long-click listeners.
        if (pagerAdapter == null)
        {
            pagerViews = new ArrayList<>();
            for (int i = 0; i < fileGroups.size(); i++)
            {
                FileManagePagerView pagerView = new FileManagePagerView(pageControl);
                pagerView.initAdapter(handler, fileGroups.get(i), this, this);
                pagerViews.add(pagerView);
            }
            pagerAdapter = new FileManagePagerAdapter(pagerViews);
            // A limit of group count minus one keeps every page alive, e.g. 4 groups gives 3
            // offscreen pages, so page adapters and their selection survive tab switches.
            vp.setOffscreenPageLimit(fileGroups.size() - 1);
            vp.setAdapter(pagerAdapter);
        }
        else
        {
            //更新对应数据
            for (int i = 0; i < fileGroups.size(); i++)
            {
                ((FileManagePagerView) pagerViews.get(i)).getAdapter().notifyDataSetChanged();
            }
        }

        for (int i = 0; i < fileGroups.size(); i++)
        {
            // 设置对应的空View提示
            PlaceholderNavBar emptyView = ((FileManagePagerView) pagerViews.get(i)).getHelper();
            // Empty groups show the no-file image and message; non-empty groups call showEmpty
            // instead.
            if (fileGroups.get(i).isEmpty())
            {
                emptyView.showMessage(com.quaralia.epointhandwrite.R.mipmap.img_file_none_bg,
                        getString(com.quaralia.epointhandwrite.R.string.myfile_empty));
            }
            else
            {
                emptyView.showEmpty();
            }
        }

    }

    @Override
    public void updateCount(int oldType, int newType, int count)
    {
        // Moves the slider by the tab distance over 200 ms, e.g. from tab 0 to 2 with a 270 px tab
        // it shifts 540 px right.
        ViewPropertyAnimator.animate(viewSlide)
                .setDuration(200)
                .translationXBy(tabWidth * (newType - oldType));
        tvCount.setText(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_count, count));

        int defaultColor = ContextCompat.getColor(pageControl.getContext(), R.color.text_grey);
        int selectColor = ContextCompat.getColor(pageControl.getContext(), R.color.text_blue);

        // All labels are reset to grey first, so only the new tab ends up blue.
        tvWord.setTextColor(defaultColor);
        tvMedia.setTextColor(defaultColor);
        tvZip.setTextColor(defaultColor);
        tvOther.setTextColor(defaultColor);

        switch (newType)
        {
            case 0:
                tvWord.setTextColor(selectColor);
                break;
            case 1:
                tvMedia.setTextColor(selectColor);
                break;
            case 2:
                tvZip.setTextColor(selectColor);
                break;
            case 3:
                tvOther.setTextColor(selectColor);
                break;
        }

        // Switches pages without animation; only the slider animates.
        vp.setCurrentItem(newType, false);
        // Select-all state is per page, so in selection mode the tag and icon are reloaded from
        // the new page's adapter.
        boolean currentIsLocalFile = ((FileManagePagerView) pagerViews.get(newType)).getAdapter().isSelectionMode();
        if (currentIsLocalFile)
        {
            tvSelect.setTag(((FileManagePagerView) pagerViews.get(newType)).getAdapter().isAllSelected() ? 1 : 0);
            setSelectMode((int) tvSelect.getTag() != 0, newType);
        }
    }

    /**
     * 切换到完整选择模式
     */
    public void enterActionMode()
    {
        // A visible leftText1 is the action-mode marker that onBackPressed checks.
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        pageControl.getNbBar().hideNbBack();
        rlNormal.setVisibility(View.GONE);
        tvPrompt.setVisibility(View.VISIBLE);
        rlAction.setVisibility(View.VISIBLE);

        for (FileManagePagerView pagerView : (List<FileManagePagerView>) (List) pagerViews)
        {
            pagerView.getAdapter().setSelectionMode(true);
        }
    }

    @Override
    public void onBackPressed()
    {
        // In action mode, back leaves action mode instead of closing the page.
        if (getNbViewHolder().leftText1.getVisibility() == View.VISIBLE)
        {//返回到普通模式
            onSelectAll();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onNbLeft(View v)
    {
        super.onNbLeft(v);
        onSelectAll();
    }

    /**
     * 切换为普通模式
     */
    @Override
    public void onSelectAll()
    {
        getNbViewHolder().leftText1.setVisibility(View.GONE);
        pageControl.getNbBar().showNbBack();
        rlNormal.setVisibility(View.VISIBLE);
        tvPrompt.setVisibility(View.GONE);
        rlAction.setVisibility(View.GONE);

        for (FileManagePagerView pagerView : (List<FileManagePagerView>) (List) pagerViews)
        {
            pagerView.getAdapter().setSelectionMode(false);
            pagerView.getAdapter().setAllSelected(false);
        }

        tvSelectedCount.setTag(0);
        tvSelectedCount.setText(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_selected_count, 0));

        tvSelect.setTag(0);
        tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View v, int position)
    {
        presenter.longClickFile(position);
    }


    @Override
    public void onFileClick(String filePath)
    {
        // A null or empty path shows the default file title.
        setTitle(TextUtils.isEmpty(filePath)
                ? getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_title) : filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a resultData string hands selected paths to the presenter; the
        // files are reloaded after any result.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null
                && data.hasExtra("resultData"))
        {
            //选择文件后处理
            String selectedPaths = data.getStringExtra("resultData");
            presenter.returnSelected(selectedPaths);
        }
        presenter.updateFiles();
    }

    @Override
    public void onDestroy()
    {
        // Releases the FileManager instance before the base class tears down the activity.
        FileManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onNbRight(View v, int position)
    {
        super.onNbRight(v, position);
        // The right nav icon is search, set in initView.
        presenter.searchFile(false);
    }
}
