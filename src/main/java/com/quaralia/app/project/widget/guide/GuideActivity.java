/*
 * Shows a three-image swipe guide with page dots and a go button, and leaves startup and routing
 * to a GuidePresenter. onCreate builds the views, fills the images, binds the pager, then creates
 * and starts the presenter. Tapping the button shows loading and asks the presenter to wait for
 * startup to finish. The presenter answers through the LoginListener methods goLogin, onCancel or
 * showMessage.
 */
package com.quaralia.app.project.widget.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

import app.dialog.slider.ImagePagerAdapter;
import app.dialog.slider.LoginListener;
import mobile.frame.app.widget.share.FileManager;
import lib.frame.core.util.device.DensityUtil;
import app.framework.core.util.device.IntentUtil;
import lib.frame.ui.lock.finger.helper.FingerprintHelper;
import app.lock.pattern.GestureEncoder;
import lib.frame.ui.widget.dialog.DialogHelper;

public class GuideActivity extends FrmBaseActivity implements LoginListener, ViewPager.OnPageChangeListener {

    public IGuide.IPresenter presenter;
    public int[] guideImages;
    public ViewPager viewPager;
    public LinearLayout pointLayout;
    public View goButton;


    /**
     * Always sets isInitData to true; the presenter's start runs its startup work only when this
     * extra is present.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra("isInitData", true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_guide_activity);

        // Order matters: initAdapter needs viewPager from initView and guideImages from initData.
        initView();
        initData();
        initAdapter();

        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.destroy();
    }

    public void initView() {
        pageControl.useCache().hide();
        pageControl.setTitleVisible(false);
        pageControl.setRightVisible(false);

        viewPager = findViewById(com.quaralia.epointhandwrite.R.id.vp);
        goButton = findViewById(R.id.v_go);
        goButton.setOnClickListener(this::goLogin);

        pointLayout = findViewById(R.id.ll_point);

        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Loading stays visible until the presenter routes onward, or hides it in its own finish on
     * timeout.
     */
    public void goLogin(View view) {
        pageControl.showLoading();
        presenter.goLogin();
    }

    public void initData() {
        guideImages = new int[]{R.mipmap.bzt_init_one, R.mipmap.bzt_init_two, R.mipmap.bzt_init_three};
    }

    public final void initAdapter() {
        if (guideImages != null && guideImages.length > 0) {


            ImagePagerAdapter adapter = new ImagePagerAdapter(pageControl.getContext(), guideImages);
            // With three images the limit is 2, so every page stays built; a single image gives 0,
            // which ViewPager raises to its minimum of 1.
            viewPager.setOffscreenPageLimit(guideImages.length - 1);
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant reruns presenter.start, so startup work begins again; on denial the dialog's
        // confirm button opens app settings, and both buttons close this activity.
        if (requestCode == IntentUtil.REQUEST_PERMISSIONS) {
            try {
                if (IntentUtil.hasPermissions(this, permissions)) {
                    presenter.start();
                } else {
                    DialogHelper.showConfirmDialog(this, getString(com.quaralia.baidumap.R.string.permission_storage), (dialog, which) -> {
                        IntentUtil.openAppSettings(GuideActivity.this);
                        finish();
                    }, (dialog, which) -> finish());
                }
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
    }

    @Override
    public void showMessage(String errMessage) {
        // Closing the dialog also closes the activity, so a failed startup check ends the guide.
        DialogHelper.showMessageDialog(this, getString(com.quaralia.baidumap.R.string.warn), errMessage, false,
                (dialog, which) -> finish()
        );
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Widens the dot at the selected index to 38dp and narrows the rest to 5dp; each child of
        // pointLayout must be a LinearLayout for the cast.
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            LinearLayout childAt = (LinearLayout) pointLayout.getChildAt(i);
            if (i == index) {
                setLayoutWidth(childAt, 38);
            } else {
                setLayoutWidth(childAt, 5);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public void setLayoutWidth(LinearLayout layout, int dp) {
        int px = DensityUtil.dpToPx(pageControl.getContext(), dp);

        // The cast holds because callers pass children of the LinearLayout pointLayout; setting
        // the params back makes the view lay out again at the new width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.width = px;
        layout.setLayoutParams(params);
    }

    public IGuide.IPresenter createPresenter() {
        return new GuidePresenter(this, pageControl);
    }

    @Override
    public void onCancel() {
        // Fingerprint lock is checked before gesture lock; either opens its unlock screen with
        // SendToActivity as the next page when FileManager holds a send target, else MainActivity.
        // With neither enabled it routes to the main page with fromlogin 0, and the guide closes
        // in every branch.
        if (FingerprintHelper.isEnabled()) {
            if (FileManager.getInstance().hasSendTarget()) {
                FingerLoginActivity.go(this, SendToActivity.class);
            } else {
                FingerLoginActivity.go(this, MainActivity.class);
            }
        } else if (GestureEncoder.isEnabled()) {
            if (FileManager.getInstance().hasSendTarget()) {
                GestureLoginActivity.go(this, SendToActivity.class);
            } else {
                GestureLoginActivity.go(this, MainActivity.class);
            }
        } else {
            PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
        }
        finish();
    }

    @Override
    public void goLogin() {
        // Reached when no session is logged in; the login page is asked to check for updates.
        PageRouter.getsInstance().build("/activity/bztNewLogin").withBoolean("needCheckUpdate", true).navigation();
        finish();
    }
}
