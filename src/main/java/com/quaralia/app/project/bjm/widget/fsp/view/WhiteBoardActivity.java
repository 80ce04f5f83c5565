/*
 * Takes its BoardApi from CallManager and closes at once when there is none. The static boardNames
 * and boardCounter outlive the activity: reopening the screen lists earlier boards and opens the
 * newest, while a first visit creates one. currentBoard names the single board open in the view.
 * openBoard, delete and onDestroy close it before another opens or the screen ends. The page and
 * pen buttons return early, or skip the board call, while it is null. Pen, undo, redo, delete and
 * pen style go through onClick; the other buttons go through @OnClick.
 */
package com.quaralia.app.project.bjm.widget.fsp.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.fsp.FspBoardView;
import com.bravodex.fsp.internal.FspBoardImpl;
import com.quaralia.app.project.bjm.widget.fsp.base.BaseActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.call.CallManager;
import app.ui.dialog.BaseListAdapter;
import app.ui.dialog.ItemViewHolder;
import butterknife.BindView;
import butterknife.OnClick;
import sdk.board.api.BoardApi;

/**
 * The meeting whiteboard: one open board drawn in the board view, a list of the meeting's boards
 * (under the title), pages, pen width and colour, undo, redo, new board and deleting the open
 * board. The pen tools start hidden; the edit button shows and hides them, and the board takes
 * strokes only while they show. The boards stay known
 * for the rest of the meeting when the screen closes.
 */
public class WhiteBoardActivity extends BaseActivity implements View.OnClickListener {

    /** Size and frame rate of a new board. */
    public static final int BOARD_WIDTH = 1280;
    public static final int BOARD_HEIGHT = 720;
    public static final int BOARD_FPS = 15;
    /**
     * Values passed to setIntParamOne; PEN_COLORS holds those for setIntParamTwo. Index 0 of each
     * is what the pen button applies.
     */
    public static final int[] PEN_WIDTHS = {2, 4, 8};
    public static final int[] PEN_COLORS = {Color.BLACK, Color.rgb(0xCC, 0x00, 0x00), Color.rgb(0x00, 0x99, 0xCC)};

    /** Names of the boards created in this meeting, oldest first. */
    public static final List<String> boardNames = new ArrayList<>();
    /**
     * Raised before each new name is built, so the first board gets number 1. It is never lowered
     * on delete or failure, so numbers are not reused.
     */
    public static int boardCounter = 0;

    @BindView(R.id.wb_btn_edit_start)
    public ImageView m_ivBtnEditStart;
    @BindView(R.id.wb_btn_edit_penstyle)
    public ImageView m_ivBtnEditPenStyle;
    @BindView(R.id.wb_btn_edit_pen)
    public ImageView m_ivBtnPen;
    @BindView(R.id.wb_btn_edit_redo)
    public ImageView m_ivBtnRedo;
    @BindView(R.id.wb_btn_edit_undo)
    public ImageView m_ivBtnUndo;
    @BindView(R.id.wb_btn_edit_delete)
    public ImageView m_ivBtnDelete;
    @BindView(R.id.wb_tv_title)
    public TextView m_tvTitle;
    @BindView(R.id.fsp_board_view)
    public FspBoardView m_boardView;
    @BindView(R.id.wb_layout_pen_styles)
    public View m_layoutPenStyle;
    @BindView(R.id.wb_btn_pen_width1)
    public ImageView wbBtnPenWidth1;
    @BindView(R.id.wb_btn_pen_width2)
    public ImageView wbBtnPenWidth2;
    @BindView(R.id.wb_btn_pen_width3)
    public ImageView wbBtnPenWidth3;
    @BindView(R.id.wb_btn_pen_color1)
    public ImageView wbBtnPenColor1;
    @BindView(R.id.wb_btn_pen_color2)
    public ImageView wbBtnPenColor2;
    @BindView(R.id.wb_btn_pen_color3)
    public ImageView wbBtnPenColor3;
    @BindView(R.id.wb_recyclerview_boardlist)
    public RecyclerView m_boardNameListView;
    @BindView(R.id.wb_tv_pages)
    public TextView m_tvPages;
    @BindView(R.id.wb_layout_operate_panel)
    public View m_layoutOperatePanel;

    public BoardApi board;
    /**
     * Name of the board open in the view, or null between closing one board and opening the next.
     */
    public String currentBoard;
    /**
     * Whether the pen tools show. openBoard reapplies it to each board it opens.
     */
    public boolean editing;
    public BaseListAdapter<String> boardListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fsp_white_board_activity;
    }

    @Override
    public void initViews() {
        pageControl.getNbBar().hide();
        board = CallManager.getInstance().getBoard();
        // finish is followed by return so that no listener or board call runs without a board.
        if (board == null) {
            toast("白板不可用");
            finish();
            return;
        }
        m_ivBtnPen.setOnClickListener(this);
        m_ivBtnUndo.setOnClickListener(this);
        m_ivBtnRedo.setOnClickListener(this);
        m_ivBtnDelete.setOnClickListener(this);
        m_ivBtnEditPenStyle.setOnClickListener(this);
        boardListAdapter = new BaseListAdapter<String>(this, boardNames, R.layout.fsp_board_name_item, false) {
            @Override
            public void bindItem(ItemViewHolder itemHolder, int position, final String name) {
                itemHolder.setText(R.id.board_name_item_tv, name);
                // The open board's row is marked selected. Tapping a row hides the list and opens
                // that board.
                itemHolder.getItemView().setSelected(name.equals(currentBoard));
                itemHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_boardNameListView.setVisibility(View.GONE);
                        openBoard(name);
                    }
                });
            }
        };
        m_boardNameListView.setLayoutManager(new LinearLayoutManager(this));
        m_boardNameListView.setAdapter(boardListAdapter);
        // A first visit creates a board; later visits open the newest one, the last name in the
        // list.
        if (boardNames.isEmpty()) {
            onBtnNewWb();
        } else {
            openBoard(boardNames.get(boardNames.size() - 1));
        }
        // Each visit starts with the tools hidden and the board not handed to the view.
        setEditing(false);
    }

    @Override
    public void onDestroy() {
        if (board != null && currentBoard != null) {
            // The board is closed, but its name stays in boardNames for the next visit.
            board.close(currentBoard);
        }
        super.onDestroy();
    }

    public void openBoard(String name) {
        // A different open board is closed first, while the same name is opened again without
        // closing. If open fails after a close, currentBoard stays null.
        if (currentBoard != null && !currentBoard.equals(name)) {
            board.close(currentBoard);
            currentBoard = null;
        }
        if (board.open(name, m_boardView) != 0) {
            toast("打开白板失败");
            return;
        }
        currentBoard = name;
        m_tvTitle.setText(name);
        // Redraws the list so the selection mark moves to this board.
        boardListAdapter.notifyDataSetChanged();
        updatePages();
        // Reapplies the current editing state so the newly opened board is handed to the view, or
        // not, just like the previous one.
        setEditing(editing);
    }

    public void updatePages() {
        if (currentBoard == null) {
            m_tvPages.setText("");
            return;
        }
        // The page count comes from getIntParamFive, kept at least 1, and the page index from
        // getIntParamSix, shown one-based. Index 0 of 0 pages shows 1/1; index 2 of 5 shows 3/5.
        int total = Math.max(1, board.getIntParamFive(currentBoard));
        int current = board.getIntParamSix(currentBoard);
        m_tvPages.setText((current + 1) + "/" + total);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        m_ivBtnEditStart.setSelected(editing);
        int tools = editing ? View.VISIBLE : View.GONE;
        m_ivBtnEditPenStyle.setVisibility(tools);
        m_ivBtnPen.setVisibility(tools);
        m_ivBtnUndo.setVisibility(tools);
        m_ivBtnRedo.setVisibility(tools);
        m_ivBtnDelete.setVisibility(tools);
        m_boardView.setFspBoardImpl(editing ? (FspBoardImpl) board : null);
        // Leaving edit mode also hides the pen style panel, so it cannot stay open over hidden
        // tools.
        if (!editing) {
            m_layoutPenStyle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // All five tools act on the open board and do nothing without one.
        if (currentBoard == null) {
            return;
        }
        if (v == m_ivBtnEditPenStyle) {
            m_layoutPenStyle.setVisibility(m_layoutPenStyle.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == m_ivBtnPen) {
            // Resets the pen to the first width and first colour.
            board.setIntParamOne(currentBoard, PEN_WIDTHS[0]);
            board.setIntParamTwo(currentBoard, PEN_COLORS[0]);
        } else if (v == m_ivBtnUndo) {
            board.setIntParamThree(currentBoard, 1);
        } else if (v == m_ivBtnRedo) {
            board.setIntParamFour(currentBoard, 1);
        } else if (v == m_ivBtnDelete) {
            // The name is kept aside and currentBoard cleared before reopening, so openBoard does
            // not close the deleted board a second time.
            String closing = currentBoard;
            board.close(closing);
            boardNames.remove(closing);
            currentBoard = null;
            // Deleting the only board creates a fresh one; otherwise the newest remaining board
            // opens.
            if (boardNames.isEmpty()) {
                onBtnNewWb();
            } else {
                openBoard(boardNames.get(boardNames.size() - 1));
            }
        }
    }

    @OnClick(R.id.wb_btn_edit_start)
    public void onBtnEditStart() {
        setEditing(!editing);
    }

    private void setPenWidth(int index) {
        if (currentBoard != null) {
            board.setIntParamOne(currentBoard, PEN_WIDTHS[index]);
        }
        // The panel closes after a choice even when no board is open.
        m_layoutPenStyle.setVisibility(View.GONE);
    }

    private void setPenColor(int index) {
        if (currentBoard != null) {
            board.setIntParamTwo(currentBoard, PEN_COLORS[index]);
        }
        m_layoutPenStyle.setVisibility(View.GONE);
    }

    @OnClick(R.id.wb_btn_pen_width1)
    public void onBtnPenWidth1() {
        setPenWidth(0);
    }

    @OnClick(R.id.wb_btn_pen_width2)
    public void onBtnPenWidth2() {
        setPenWidth(1);
    }

    @OnClick(R.id.wb_btn_pen_width3)
    public void onBtnPenWidth3() {
        setPenWidth(2);
    }

    @OnClick(R.id.wb_btn_pen_color1)
    public void onBtnPenColor1() {
        setPenColor(0);
    }

    @OnClick(R.id.wb_btn_pen_color2)
    public void onBtnPenColor2() {
        setPenColor(1);
    }

    @OnClick(R.id.wb_btn_pen_color3)
    public void onBtnPenColor3() {
        setPenColor(2);
    }

    @OnClick(R.id.wb_btn_newwb)
    public void onBtnNewWb() {
        // With boardCounter at 2, the new name uses 3. A failed create still uses up the number.
        String name = getString(R.string.wb_default_name, ++boardCounter);
        if (board.create(name, BOARD_WIDTH, BOARD_HEIGHT, BOARD_FPS) != 0) {
            toast("新建白板失败");
            return;
        }
        // The name is added only after create succeeds, so the list holds only created boards,
        // newest last.
        boardNames.add(name);
        openBoard(name);
    }

    @OnClick(R.id.wb_layout_titlexpand)
    public void onBtnTitleLayoutExpand() {
        m_boardNameListView.setVisibility(m_boardNameListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.wb_btn_more)
    public void onBtnTitleMore() {
        m_layoutOperatePanel.setVisibility(m_layoutOperatePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.wb_btn_prevpage)
    public void onBtnPrevPage() {
        if (currentBoard == null) {
            return;
        }
        int current = board.getIntParamSix(currentBoard);
        // On the first page the index stays put; updatePages still redraws.
        if (current > 0) {
            board.setIntParamSix(currentBoard, current - 1);
        }
        updatePages();
    }

    @OnClick(R.id.wb_btn_nextpage)
    public void onBtnNextPage() {
        if (currentBoard == null) {
            return;
        }
        int current = board.getIntParamSix(currentBoard);
        // Moves on only while a later page exists: index 4 of 5 pages stays.
        if (current + 1 < board.getIntParamFive(currentBoard)) {
            board.setIntParamSix(currentBoard, current + 1);
        }
        updatePages();
    }

    @OnClick(R.id.wb_btn_close)
    public void onBtnClose() {
        finish();
    }

    @OnClick(R.id.wb_btn_info)
    public void onBtnInfo() {
        // Shows the open board's name, the page text and how many boards the meeting has.
        toast((currentBoard == null ? "" : currentBoard) + " " + m_tvPages.getText() + "，共" + boardNames.size() + "个白板");
    }
}
