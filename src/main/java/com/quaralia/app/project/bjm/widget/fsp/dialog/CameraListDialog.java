/*
 * Fills three fixed rows from the caller's lines and ticks the row whose index equals selected. A
 * tap on a row's layout goes through select, which dismisses the dialog first and then passes that
 * row's index to the listener, if one was given. The dialog keeps no choice of its own, so the
 * caller must store the index and pass it in again as selected next time.
 */
package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.BaseDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * Picks one of three options, such as the video quality. The current option is ticked; a tap
 * reports the chosen index (0 to 2) and closes the dialog.
 */
public class CameraListDialog extends BaseDialog {

    /**
     * Receives the tapped row's index, 0, 1 or 2, after the dialog has already been dismissed.
     */
    public interface OnLineSelectedListener {
        void onLineSelected(int index);
    }

    @BindView(R.id.check_list_title)
    public TextView m_TvTitle;
    @BindView(R.id.check_list_tv_line1)
    public TextView checkListTvLine1;
    @BindView(R.id.check_list_tv_line2)
    public TextView checkListTvLine2;
    @BindView(R.id.check_list_tv_line3)
    public TextView checkListTvLine3;
    @BindView(R.id.check_list_iv_line1)
    public ImageView checkListIvLine1;
    @BindView(R.id.check_list_iv_line2)
    public ImageView checkListIvLine2;
    @BindView(R.id.check_list_iv_line3)
    public ImageView checkListIvLine3;
    @BindView(R.id.check_list_layout_line1)
    public View checkListLayoutLine1;
    @BindView(R.id.check_list_layout_line2)
    public View checkListLayoutLine2;
    @BindView(R.id.check_list_layout_line3)
    public View checkListLayoutLine3;

    public String title;
    public String[] lines;
    public int selected;
    public OnLineSelectedListener listener;

    public CameraListDialog(Context context, String title, String[] lines, int selected, OnLineSelectedListener listener) {
        super(context, R.style.DialogStyleBottomTranslucent);
        this.title = title;
        this.lines = lines;
        this.selected = selected;
        this.listener = listener;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fsp_camera_list_dialog;
    }

    @Override
    public void initViews() {
        m_TvTitle.setText(title);
        // The three rows are held as parallel arrays so one loop fills them. Rows past the end of
        // lines, or all rows when lines is null, get empty text: two lines leave row 3 blank but
        // still tappable.
        TextView[] texts = {checkListTvLine1, checkListTvLine2, checkListTvLine3};
        ImageView[] ticks = {checkListIvLine1, checkListIvLine2, checkListIvLine3};
        for (int i = 0; i < texts.length; i++) {
            texts[i].setText(lines != null && i < lines.length ? lines[i] : "");
            // INVISIBLE rather than GONE keeps every tick's space, so the texts stay aligned. A
            // selected value outside 0 to 2 shows no tick at all.
            ticks[i].setVisibility(i == selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void select(int index) {
        dismiss();
        if (listener != null) {
            listener.onLineSelected(index);
        }
    }

    @OnClick(R.id.check_list_layout_line1)
    public void onClickLine1() {
        select(0);
    }

    @OnClick(R.id.check_list_layout_line2)
    public void onClickLine2() {
        select(1);
    }

    @OnClick(R.id.check_list_layout_line3)
    public void onClickLine3() {
        select(2);
    }
}
