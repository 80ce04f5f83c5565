/*
 * Finds each view FileManageActivity uses by id under the given root and assigns it to the
 * matching public field. Typed lookups check the view's class; rlNormal, rlAction and viewSlide
 * are taken as plain views. The tab labels, slider and pager use ids from a second R class named
 * in full. unbind nulls every field and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public class FileManageActivity_ViewBinding implements Unbinder
{
    public FileManageActivity target;

    public FileManageActivity_ViewBinding(FileManageActivity target, View source)
    {
        this.target = target;

        // A missing view or one of the wrong class makes this fail with an exception naming the
        // field, so the layout must contain each id.
        target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", DrawableText.class);
        target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", DrawableText.class);
        // The tv_tips id feeds tvCount, the file-count text.
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvCount'", TextView.class);
        target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selectedcount, "field 'tvSelectedCount'",
                TextView.class);
        target.rlNormal = Utils.findRequiredView(source, R.id.rl_normal, "field 'rlNormal'");
        target.rlAction = Utils.findRequiredView(source, R.id.rl_action, "field 'rlAction'");
        target.tvWord = Utils.findRequiredViewAsType(source, com.quaralia.epointhandwrite.R.id.tv_word, "field 'tvWord'", TextView.class);
        target.tvMedia = Utils.findRequiredViewAsType(source, com.quaralia.epointhandwrite.R.id.tv_media, "field 'tvMedia'", TextView.class);
        target.tvZip = Utils.findRequiredViewAsType(source, com.quaralia.epointhandwrite.R.id.tv_zip, "field 'tvZip'", TextView.class);
        target.tvOther = Utils.findRequiredViewAsType(source, com.quaralia.epointhandwrite.R.id.tv_other, "field 'tvOther'", TextView.class);
        target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", DrawableText.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.btn_del, "field 'deleteBtn'", Button.class);
        target.viewSlide = Utils.findRequiredView(source, com.quaralia.epointhandwrite.R.id.view_slide, "field 'viewSlide'");
        target.vp = Utils.findRequiredViewAsType(source, com.quaralia.epointhandwrite.R.id.vp, "field 'vp'", EpointViewPager.class);
    }

    @Override
    public void unbind()
    {
        FileManageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind hits the guard above.
        this.target = null;

        target.tvPrompt = null;
        target.tvDelete = null;
        target.tvOrder = null;
        target.tvCount = null;
        target.tvSelectedCount = null;
        target.rlNormal = null;
        target.rlAction = null;
        target.tvWord = null;
        target.tvMedia = null;
        target.tvZip = null;
        target.tvOther = null;
        target.tvSelect = null;
        target.deleteBtn = null;
        target.viewSlide = null;
        target.vp = null;
    }
}
