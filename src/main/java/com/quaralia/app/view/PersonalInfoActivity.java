/*
 * Shows a personal profile page whose data comes from PersonalInfoPresenter through the
 * ContactEditView callbacks showEditResult and showEditForm. Tapping the head row opens a sheet
 * offering the camera or the album; PhotoHelper reports the saved image to onPhotoSaved, which
 * hands the path to the presenter. fillFields opens the edit page with request code 2, and
 * onActivityResult sends the edited key and text back to the presenter. Request codes 0, 1 and 2
 * tie each launch to its result.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.app.presenter.PersonalInfoPresenter;
import com.quaralia.baidumap.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SafeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import app.contract.ContactEditView;
import platform.mobile.core.util.common.PhotoHelper;
import mobile.frame.core.util.image.UserAvatarHelper;
import app.frame.ui.widget.menu.ActionSheet;
import app.core.util.ToastUtils;

import java.util.Map;

@Route(path = "/activity/personalinfo")
public class PersonalInfoActivity extends FrmBaseActivity implements ContactEditView, PhotoHelper.OnPhotoSavedListener
{

    @BindView(R.id.iv_head)
    RoundedImageView iv_head;
    @BindView(R.id.tv_head)
    TextView tv_head;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_name)
    TextView tv_name;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_dept)
    TextView tv_dept;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_sex)
    TextView tv_sex;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_phone)
    SafeTextView tv_phone;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.ll_parent)
    LinearLayout llParent;

    private IPersonalInfo.IPresenter presenter;
    private PhotoHelper photoHelper;

    private ActionSheet actionSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_personalinfo_activity);
        setTitle(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.user_title));
        // initView runs before the presenter is built and started, so photoHelper and the head tag
        // exist before any presenter callback.
        initView();
        presenter = new PersonalInfoPresenter(pageControl, this);
        presenter.start();

    }

    private void initView()
    {
        // An empty tag under the iv_head id gives showEditResult a non-null string to compare the
        // photo URL with before any photo is shown.
        iv_head.setTag(R.id.iv_head, "");
        photoHelper = new PhotoHelper();
        photoHelper.setMaxSize(360);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Code 0 is the camera, 1 the album and 2 the edit
        // page, matching the requests made in changeHeadPhoto and fillFields.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 0)
            {
                //拍照
                photoHelper.onCameraResult(this);
                // Only the camera path shows loading here; the album path does not.
                showLoading();
            }
            else if (requestCode == 1)
            {
                //相册
                photoHelper.onAlbumResult(pageControl.getContext(), data, this);
            }
            else if (requestCode == 2)
            {
                //编辑信息
                String key = data.getStringExtra("key");
                String text = data.getStringExtra("text");
                presenter.updateInfo(llParent, key, text);
            }
        }
    }

    @OnClick(com.quaralia.mobileframenew.mshield.shandong.R.id.rl_head)
    public void changeHeadPhoto()
    {
        // The sheet is built once, on the first tap, and then reused; onDestroy dismisses it and
        // drops it.
        if (actionSheet == null)
        {

            actionSheet = new ActionSheet(getActivity());
            actionSheet.setTitle(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.user_change_head));
            actionSheet.addItems(getString(R.string.take_photo), getString(R.string.album));
            actionSheet.setOnSheetItemClickListener(new ActionSheet.OnSheetItemClickListener()
            {
                @Override
                public void onSheetItemClick(int position, View view)
                {
                    if (position == 0)
                    {
                        photoHelper.openCamera(pageControl.getActivity(), 0);
                    }
                    else if (position == 1)
                    {
                        // Any exception from opening the album becomes a toast instead of a crash.
                        try
                        {

                            photoHelper.openAlbum(pageControl.getActivity(), 1);
                        }
                        catch (Exception e)
                        {
                            ToastUtils.show(pageControl.getContext(), getString(R.string.toast_no_album));
                        }
                    }
                }
            });
        }
        actionSheet.show();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (actionSheet != null)
        {
            actionSheet.dismiss();
            actionSheet = null;
        }
        if (presenter != null)
            presenter.onDestroy();
    }

    @Override
    public void onPhotoSaved(String path)
    {
        presenter.updatePhoto(path);
    }

    @Override
    public void showEditResult(String photoUrl, String userName, String deptName)
    {
        // The avatar is reloaded when the URL is empty or differs from the tag. With the tag still
        // empty and a URL of a.jpg, the strings differ and the load runs. Afterwards addUserInfo
        // receives a null map.
        if (TextUtils.isEmpty(photoUrl) || !TextUtils.equals(photoUrl, iv_head.getTag(R.id.iv_head).toString()))
        {
            UserAvatarHelper.load(iv_head, tv_head, userName, photoUrl);
        }
        tv_name.setText(userName);
        tv_dept.setText(deptName);
        presenter.addUserInfo(llParent, null);
    }

    @Override
    public void showEditForm(Map<String, String> map)
    {
        // An empty or missing title shows the fallback text. The phone view keeps the real number
        // through setRealText, while its visible text is whatever getEntryptInfo returns.
        tv_title.setText(TextUtils.isEmpty(map.get("title")) ? "未添加":map.get("title"));
        tv_sex.setText(map.get("sex"));
        tv_phone.setRealText(map.get("mobile"));
        tv_phone.setText(presenter.getEntryptInfo(map.get("mobile")));

        presenter.addUserInfo(llParent, map);
    }

    @Override
    public void fillFields(Map<String, String> map, String value)
    {
        // The map's KEY_TITLE and KEY_TAG go to the edit page together with the current value; its
        // result comes back under request code 2.
        String key = map.get("KEY_TITLE");
        String tag = map.get("KEY_TAG");
        PersonalInfoEditActivity.go(pageControl.getActivity(), key, tag, value, 2);

    }
}
