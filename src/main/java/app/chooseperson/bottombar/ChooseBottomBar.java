/*
 * Binds the choose-person bottom bar views found under rootView and, once the bar has a height,
 * pushes the host's baseWater view up by that height so the two do not overlap. Subclasses add
 * behaviour by overriding initViews, which the constructor calls.
 */
package app.chooseperson.bottombar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import navbar.PageControl;

public abstract class ChooseBottomBar {

    public PageControl host;
    public View rootView;
    public OnCheckAllListener listener;

    public LinearLayout allLayout, editLayout;
    public CheckBox allCheckBox;
    public QMUIRoundButton confirmButton;
    public TextView selectedText;
    /**
     * The confirm button under its other name.
     */
    public QMUIRoundButton editButton;
    /**
     * The whole bar.
     */
    public View bottomLayout;

    public ChooseBottomBar(PageControl host, View rootView, OnCheckAllListener listener) {
        this.host = host;
        this.rootView = rootView;
        this.listener = listener;

        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initializers; ChooseBottomBarView's allChecked gets its true value only after
        // this returns.
        initViews();
    }

    public void initViews() {
        allCheckBox = rootView.findViewById(R.id.choose_person_all_cb);
        allLayout = rootView.findViewById(R.id.ll_chooseall);
        editLayout = rootView.findViewById(R.id.choose_person_edit_ll);
        confirmButton = rootView.findViewById(R.id.qbt_choose_person_confirm);
        selectedText = rootView.findViewById(R.id.choose_person_tv_select);
        editButton = confirmButton;
        bottomLayout = rootView;

        confirmButton.setChangeAlphaWhenPress(true);
        // Posted so the height is read on a later pass of the message queue, after the bar has
        // been laid out; for a 120 px bar and a bottom margin of 20, baseWater ends with a margin
        // of 140. The cast needs baseWater's parent to be a RelativeLayout.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int viewHeight = rootView.getHeight();
                View baseWater = host.findViewById(com.quaralia.baidumap.R.id.baseWater);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) baseWater.getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin + viewHeight);
                baseWater.setLayoutParams(lp);
            }
        });
    }

    public interface OnCheckAllListener {
        void onCheckAllChanged(boolean isChecked);
    }
}
