/*
 * Wires the views of the ChangeEnvActivity layout to the activity's fields, and sends clicks on
 * seven of them to the activity's single onClick(View) method, which tells them apart by the view
 * it receives. The constructor looks up each view under source by id and assigns the activity's
 * fields. For clickable views it also keeps the found view in a field of this class, so that
 * unbind can later detach its listener. unbind may run once; it nulls the activity's fields and
 * removes the listeners, so the views no longer reach the activity.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class ChangeEnvActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, and that null is also how a second unbind call
     * is detected.
     */
    public ChangeEnvActivity target;

    /**
     * Each View field here holds a clickable view found in the constructor, kept only so unbind
     * can remove its listener.
     */
    public View viewClearService;

    public View viewClearAppKey;

    public View viewSave;

    public View viewArrowBlackDown;

    public View viewArrowBlackUp;

    public View viewBack;

    public View viewReset;

    public ChangeEnvActivity_ViewBinding(final ChangeEnvActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the quoted field if the id is absent
        // from source or the view is not of the given class, so a mismatched layout fails at bind
        // time.
        target.etPlatformUrl = Utils.findRequiredViewAsType(source, R.id.et_platform_url, "field 'etPlatformUrl'", EditText.class);
        target.etAppkey = Utils.findRequiredViewAsType(source, R.id.et_appkey, "field 'etAppkey'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_clear_service, "field 'ivClearService' and method 'onClick'");
        target.ivClearService = Utils.castView(view, R.id.iv_clear_service, "field 'ivClearService'", ImageView.class);
        viewClearService = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the previous one is
        // handled; all seven listeners forward to the same onClick, so the id of the passed view
        // is what selects the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear_appkey, "field 'ivClearAppKey' and method 'onClick'");
        target.ivClearAppKey = Utils.castView(view, R.id.iv_clear_appkey, "field 'ivClearAppKey'", ImageView.class);
        viewClearAppKey = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_arrow_black_down, "field 'ivArrowBlackDown' and method 'onClick'");
        target.ivArrowBlackDown = Utils.castView(view, R.id.iv_arrow_black_down, "field 'ivArrowBlackDown'", ImageView.class);
        viewArrowBlackDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_arrow_black_up, "field 'ivArrowBlackUp' and method 'onClick'");
        target.ivArrowBlackUp = Utils.castView(view, R.id.iv_arrow_black_up, "field 'ivArrowBlackUp'", ImageView.class);
        viewArrowBlackUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // rvAccount gets no click listener, so it has no View field here and unbind only nulls it.
        target.rvAccount = Utils.findRequiredViewAsType(source, R.id.rv_account, "field 'rvAccount'", RecyclerView.class);
        // The back button id comes from the com.quaralia.baidumap resource class, not the local R,
        // so the layout must contain a view with that id.
        view = Utils.findRequiredView(source, com.quaralia.baidumap.R.id.iv_back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(view, com.quaralia.baidumap.R.id.iv_back, "field 'back'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.reset, "field 'reSet' and method 'onClick'");
        target.reSet = Utils.castView(view, R.id.reset, "field 'reSet'", TextView.class);
        viewReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local before anything is cleared; a second unbind call finds
        // null and throws.
        ChangeEnvActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPlatformUrl = null;
        target.etAppkey = null;
        target.ivClearService = null;
        target.ivClearAppKey = null;
        target.btnSave = null;
        target.ivArrowBlackDown = null;
        target.ivArrowBlackUp = null;
        target.rvAccount = null;
        target.back = null;
        target.reSet = null;

        // Listeners are removed from the kept views because each anonymous listener captures the
        // activity.
        viewClearService.setOnClickListener(null);
        viewClearService = null;
        viewClearAppKey.setOnClickListener(null);
        viewClearAppKey = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewArrowBlackDown.setOnClickListener(null);
        viewArrowBlackDown = null;
        viewArrowBlackUp.setOnClickListener(null);
        viewArrowBlackUp = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewReset.setOnClickListener(null);
        viewReset = null;
    }
}
