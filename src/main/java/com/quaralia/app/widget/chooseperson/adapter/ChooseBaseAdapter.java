package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import com.quaralia.view.list.listener.OnItemClickListener;
import mobile.frame.core.util.image.UserAvatarHelper;

/**
 * Base of the chooser lists: the selection mode flags, the row listeners and the shared drawing of
 * a person's avatar and subtitle.
 */
public abstract class ChooseBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;

    /**
     * Template of a person's subtitle line. "{title}", "{ouname}" and "{baseouname}" are replaced
     * by the person's values; setTitle writes it too.
     */
    public String subtitleTemplate;

    /**
     * Pick-and-submit mode: rows carry no checkbox. setMultiChoose and setSelectMode both set it,
     * and multiSelect always holds the same value.
     */
    public boolean hideCheckBox = false;
    public boolean multiSelect = false;

    public boolean showRecent = false;

    public OnItemSelectListener checkListener;
    public OnItemClickListener itemListener;

    public ChooseBaseAdapter(Context context) {
        this.context = context;
    }

    public void setTitle(String subtitleTemplate) {
        this.subtitleTemplate = subtitleTemplate;
    }

    public void setMultiChoose(boolean multiChoose) {
        this.multiSelect = multiChoose;
        this.hideCheckBox = multiChoose;
    }

    public void setSelectMode(boolean selectMode) {
        setMultiChoose(selectMode);
    }

    public void setShowRecent(boolean showRecent) {
        this.showRecent = showRecent;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.checkListener = listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setListener(listener);
    }

    /**
     * Fills the subtitle from the template; the line is hidden when nothing is left to show.
     * Without a template the person's title is shown.
     */
    public void createOuViewHolderTitle(TextView textView, String baseouname, String ouname, String title) {
        if (textView == null) {
            return;
        }
        String text = TextUtils.isEmpty(subtitleTemplate) ? "{title}" : subtitleTemplate;
        text = text.replace("{title}", title == null ? "" : title)
                .replace("{baseouname}", baseouname == null ? "" : baseouname)
                .replace("{ouname}", ouname == null ? "" : ouname)
                .trim();
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the photo, or the text avatar built from the name in headText while it loads, when it
     * fails or when there is no photo.
     */
    public void loadHeadImage(String photourl, String name, RoundedImageView avatar, TextView headText) {
        UserAvatarHelper.setAvatar(avatar, headText, name, photourl);
    }

    /**
     * Reports a checkbox change: the row position, the row kind (0 department or group, 1 person)
     * and the new checked state.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position, int type, boolean selected);

        default void onCheckChanged(int position, int type, boolean selected) {
            onItemSelected(position, type, selected);
        }
    }
}
