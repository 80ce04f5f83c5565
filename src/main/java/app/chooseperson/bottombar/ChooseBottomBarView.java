/*
 * Adds the bottom bar's behaviour: the select-all row and checkbox report taps to the
 * OnCheckAllListener, and the confirm button shows the chosen count. allChecked stores whether the
 * select-all row is shown, so refreshAllLayout and updateAllLayout can apply it again.
 */
package app.chooseperson.bottombar;

import android.view.View;

import navbar.PageControl;

import java.util.Locale;

public class ChooseBottomBarView extends ChooseBottomBar {

    public ChooseBottomBarView(PageControl host, View rootView, OnCheckAllListener listener) {
        super(host, rootView, listener);
    }

    @Override
    public void initViews() {
        super.initViews();
        // performClick toggles the checkbox and runs its click listener below, so a tap anywhere
        // on the row reaches the listener with the new checked state.
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCheckBox.performClick();
            }
        });

        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckAllChanged(allCheckBox.isChecked());
                }
            }
        });
    }

    /**
     * Holds the visibility of the select-all row, not the checkbox state; setCheckAllEnabled only
     * stores it, and it takes effect at the next refreshAllLayout or updateAllLayout.
     */
    public boolean allChecked = true;

    public void toggleAll(boolean visibility) {
        setAllVisibleAndChecked(visibility, allCheckBox.isChecked());
    }

    public void setEditClickListener(View.OnClickListener editListener) {
        // A null listener is ignored, so the previous one stays.
        if (editListener != null) {
            editLayout.setOnClickListener(editListener);
        }
    }

    /**
     * For 3 chosen with maxCount 10 the text is 确定(3/10); with maxCount 0 it is 确定(3); with none
     * chosen it is plain 确定. Locale.CHINA fixes how the numbers are formatted.
     */
    public void updateConfirmButton(int selectSize, int maxCount, boolean visibility) {
        if (selectSize > 0) {
            if (maxCount >= 1) {
                confirmButton
                        .setText(String.format(Locale.CHINA, "确定(%d/%d)",
                                selectSize, maxCount));
            } else {
                confirmButton.setText(String.format(Locale.CHINA, "确定(%d)", selectSize));
            }
        } else {
            confirmButton.setText("确定");
        }

        if (visibility) {
            //已选项可见的条件下、更新可编辑状态
            editLayout.setVisibility(View.VISIBLE);
        } else {
            //不可见时，隐藏可编辑状态
            editLayout.setVisibility(View.GONE);
        }
    }

    public void setCheckAllEnabled(boolean enabled) {
        this.allChecked = enabled;
    }

    public void refreshAllLayout() {
        setAllVisibleAndChecked(allChecked, allCheckBox.isChecked());
    }

    public void updateAllLayout(boolean checked) {
        // Only an unchecked state is applied, which unticks the box and reapplies the stored
        // visibility; passing true changes nothing.
        if (!checked) {
            setAllVisibleAndChecked(allChecked, checked);
        }
    }

    public void setAllVisibleAndChecked(boolean allVisibility, boolean checked) {
        this.allChecked = allVisibility;
        if (allVisibility) {
            //全选可用时，显示全选
            allLayout.setVisibility(View.VISIBLE);
        } else {
            //不可见时，隐藏全选状态
            allLayout.setVisibility(View.GONE);
        }
        allCheckBox.setChecked(checked);
    }

}
