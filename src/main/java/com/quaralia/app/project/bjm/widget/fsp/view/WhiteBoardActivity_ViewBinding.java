/*
 * Looks up every widget of the whiteboard screen in a given root view by resource id, stores the
 * widgets on a WhiteBoardActivity, and routes their clicks to that activity's handler methods. The
 * constructor does all lookups and listener wiring at once. Fourteen clickable views are kept in
 * this object's own fields so that unbind can later detach their listeners. unbind reverses the
 * work, nulling the activity's widget fields and the kept views, and may run only once per
 * instance.
 */
package com.quaralia.app.project.bjm.widget.fsp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.bravodex.fsp.FspBoardView;

public class WhiteBoardActivity_ViewBinding implements Unbinder
{
    /**
     * The activity that receives the widgets and the click callbacks; unbind sets it to null,
     * which marks the bindings as cleared.
     */
    public WhiteBoardActivity target;

    /**
     * Each of these fields holds a view that has a click listener installed, kept only so unbind
     * can remove that listener. Seven of them are also stored on the target; the others exist only
     * here.
     */
    public View editStartButton;
    public View penWidth1Button;
    public View penWidth2Button;
    public View penWidth3Button;
    public View penColor1Button;
    public View penColor2Button;
    public View penColor3Button;
    public View newBoardButton;
    public View titleExpandLayout;
    public View moreButton;
    public View prevPageButton;
    public View nextPageButton;
    public View closeButton;
    public View infoButton;

    /**
     * Every id must resolve inside source, so source should be the inflated whiteboard layout. A
     * missing id or a view of the wrong class throws at once, so no partly wired state is left for
     * the caller to use.
     */
    public WhiteBoardActivity_ViewBinding(WhiteBoardActivity target, View source)
    {
        this.target = target;

        // Reused for each view that needs both a typed field on the target and a click listener,
        // so the lookup happens once per id.
        View view;
        // The description string names the field and method tied to this id and goes into the
        // exception message if the id is not found.
        view = Utils.findRequiredView(source, R.id.wb_btn_edit_start, "field 'm_ivBtnEditStart' and method 'onBtnEditStart'");
        // castView checks that the found view is an ImageView before it is assigned. A mismatch
        // between the layout and the field type fails here rather than at a later use.
        target.m_ivBtnEditStart = Utils.castView(view, R.id.wb_btn_edit_start, "field 'm_ivBtnEditStart'", ImageView.class);
        editStartButton = view;
        // The listener calls a method on the constructor's target parameter, not on this.target.
        // Clearing this.target alone would therefore leave the activity reachable through the
        // view, which is why unbind also removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnEditStart();
            }
        });
        // These widgets are assigned to the activity without any listener, so the activity is
        // responsible for their clicks or state.
        target.m_ivBtnEditPenStyle = Utils.findRequiredViewAsType(source, R.id.wb_btn_edit_penstyle, "field 'm_ivBtnEditPenStyle'", ImageView.class);
        target.m_ivBtnPen = Utils.findRequiredViewAsType(source, R.id.wb_btn_edit_pen, "field 'm_ivBtnPen'", ImageView.class);
        target.m_ivBtnRedo = Utils.findRequiredViewAsType(source, R.id.wb_btn_edit_redo, "field 'm_ivBtnRedo'", ImageView.class);
        target.m_ivBtnUndo = Utils.findRequiredViewAsType(source, R.id.wb_btn_edit_undo, "field 'm_ivBtnUndo'", ImageView.class);
        target.m_ivBtnDelete = Utils.findRequiredViewAsType(source, R.id.wb_btn_edit_delete, "field 'm_ivBtnDelete'", ImageView.class);
        target.m_tvTitle = Utils.findRequiredViewAsType(source, R.id.wb_tv_title, "field 'm_tvTitle'", TextView.class);
        target.m_boardView = Utils.findRequiredViewAsType(source, R.id.fsp_board_view, "field 'm_boardView'", FspBoardView.class);

        // Stored as a plain View with no cast, so any view type at this id is accepted.
        target.m_layoutPenStyle = Utils.findRequiredView(source, R.id.wb_layout_pen_styles, "field 'm_layoutPenStyle'");
        // The three pen-width buttons follow the same steps: look up, cast to ImageView, keep the
        // view, and forward clicks to the handler with the matching number.
        view = Utils.findRequiredView(source, R.id.wb_btn_pen_width1, "field 'wbBtnPenWidth1' and method 'onBtnPenWidth1'");
        target.wbBtnPenWidth1 = Utils.castView(view, R.id.wb_btn_pen_width1, "field 'wbBtnPenWidth1'", ImageView.class);
        penWidth1Button = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnPenWidth1();
            }
        });
        view = Utils.findRequiredView(source, R.id.wb_btn_pen_width2, "field 'wbBtnPenWidth2' and method 'onBtnPenWidth2'");
        target.wbBtnPenWidth2 = Utils.castView(view, R.id.wb_btn_pen_width2, "field 'wbBtnPenWidth2'", ImageView.class);
        penWidth2Button = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnPenWidth2();
            }
        });
        view = Utils.findRequiredView(source, R.id.wb_btn_pen_width3, "field 'wbBtnPenWidth3' and method 'onBtnPenWidth3'");
        target.wbBtnPenWidth3 = Utils.castView(view, R.id.wb_btn_pen_width3, "field 'wbBtnPenWidth3'", ImageView.class);
        penWidth3Button = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnPenWidth3();
            }
        });

        // The three pen-color buttons are wired the same way as the width buttons, each to its own
        // onBtnPenColor handler.
        view = Utils.findRequiredView(source, R.id.wb_btn_pen_color1, "field 'wbBtnPenColor1' and method 'onBtnPenColor1'");
        target.wbBtnPenColor1 = Utils.castView(view, R.id.wb_btn_pen_color1, "field 'wbBtnPenColor1'", ImageView.class);
        penColor1Button = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnPenColor1();
            }
        });
        view = Utils.findRequiredView(source, R.id.wb_btn_pen_color2, "field 'wbBtnPenColor2' and method 'onBtnPenColor2'");
        target.wbBtnPenColor2 = Utils.castView(view, R.id.wb_btn_pen_color2, "field 'wbBtnPenColor2'", ImageView.class);
        penColor2Button = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnPenColor2();
            }
        });
        view = Utils.findRequiredView(source, R.id.wb_btn_pen_color3, "field 'wbBtnPenColor3' and method 'onBtnPenColor3'");
        target.wbBtnPenColor3 = Utils.castView(view, R.id.wb_btn_pen_color3, "field 'wbBtnPenColor3'", ImageView.class);
        penColor3Button = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnPenColor3();
            }
        });

        target.m_boardNameListView = Utils.findRequiredViewAsType(source, R.id.wb_recyclerview_boardlist, "field 'm_boardNameListView'", RecyclerView.class);
        target.m_tvPages = Utils.findRequiredViewAsType(source, R.id.wb_tv_pages, "field 'm_tvPages'", TextView.class);
        target.m_layoutOperatePanel = Utils.findRequiredView(source, R.id.wb_layout_operate_panel, "field 'm_layoutOperatePanel'");
        // From here on, each view is looked up only to receive a click listener. It is never
        // assigned to the activity, so this object's field is the only reference that unbind can
        // use to detach it.
        newBoardButton = Utils.findRequiredView(source, R.id.wb_btn_newwb, "method 'onBtnNewWb'");
        newBoardButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnNewWb();
            }
        });
        titleExpandLayout = Utils.findRequiredView(source, R.id.wb_layout_titlexpand, "method 'onBtnTitleLayoutExpand'");
        titleExpandLayout.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnTitleLayoutExpand();
            }
        });
        moreButton = Utils.findRequiredView(source, R.id.wb_btn_more, "method 'onBtnTitleMore'");
        moreButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnTitleMore();
            }
        });
        prevPageButton = Utils.findRequiredView(source, R.id.wb_btn_prevpage, "method 'onBtnPrevPage'");
        prevPageButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnPrevPage();
            }
        });
        nextPageButton = Utils.findRequiredView(source, R.id.wb_btn_nextpage, "method 'onBtnNextPage'");
        nextPageButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnNextPage();
            }
        });
        closeButton = Utils.findRequiredView(source, R.id.wb_btn_close, "method 'onBtnClose'");
        closeButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnClose();
            }
        });
        infoButton = Utils.findRequiredView(source, R.id.wb_btn_info, "method 'onBtnInfo'");
        infoButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onBtnInfo();
            }
        });
    }

    /**
     * Must be called at most once, after the constructor has finished. Afterward, the activity's
     * bound widget fields are null and none of these views forwards clicks to it.
     */
    @Override
    public void unbind()
    {
        // Kept in a local variable because the field is cleared before the activity's fields are
        // nulled.
        WhiteBoardActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the field first makes any second call to unbind fail with the exception above
        // instead of running the listener removal again on views that are already null.
        this.target = null;

        // All eighteen widget fields assigned in the constructor are reset here, so the activity
        // must not read them after unbind.
        target.m_ivBtnEditStart = null;
        target.m_ivBtnEditPenStyle = null;
        target.m_ivBtnPen = null;
        target.m_ivBtnRedo = null;
        target.m_ivBtnUndo = null;
        target.m_ivBtnDelete = null;
        target.m_tvTitle = null;
        target.m_boardView = null;
        target.m_layoutPenStyle = null;
        target.wbBtnPenWidth1 = null;
        target.wbBtnPenWidth2 = null;
        target.wbBtnPenWidth3 = null;
        target.wbBtnPenColor1 = null;
        target.wbBtnPenColor2 = null;
        target.wbBtnPenColor3 = null;
        target.m_boardNameListView = null;
        target.m_tvPages = null;
        target.m_layoutOperatePanel = null;

        // Removing each listener drops the anonymous object that holds the activity. Nulling the
        // field afterward lets this binding object release the view.
        editStartButton.setOnClickListener(null);
        editStartButton = null;
        penWidth1Button.setOnClickListener(null);
        penWidth1Button = null;
        penWidth2Button.setOnClickListener(null);
        penWidth2Button = null;
        penWidth3Button.setOnClickListener(null);
        penWidth3Button = null;
        penColor1Button.setOnClickListener(null);
        penColor1Button = null;
        penColor2Button.setOnClickListener(null);
        penColor2Button = null;
        penColor3Button.setOnClickListener(null);
        penColor3Button = null;

        // The click-only views get the same treatment, which covers all fourteen views that
        // received a listener in the constructor.
        newBoardButton.setOnClickListener(null);
        newBoardButton = null;
        titleExpandLayout.setOnClickListener(null);
        titleExpandLayout = null;
        moreButton.setOnClickListener(null);
        moreButton = null;
        prevPageButton.setOnClickListener(null);
        prevPageButton = null;
        nextPageButton.setOnClickListener(null);
        nextPageButton = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
        infoButton.setOnClickListener(null);
        infoButton = null;
    }
}
