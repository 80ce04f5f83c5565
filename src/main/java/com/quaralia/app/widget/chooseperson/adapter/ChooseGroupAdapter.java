/*
 * Lists either the groups or one group's members for the chooser in a single data list, choosing
 * each row's view type from the element's class. Group rows show the name, member count and an
 * arrow, and report taps through the item listener. Member rows show a checkbox, and each click
 * reports the position, type 1 and the box's new state through the select listener. setData swaps
 * the rows and the mode together; the mode is read only by getMode and isAllSelected, never when
 * drawing rows.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.core.util.AppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list of the group page. Mode 0 lists GroupBean rows, a tap reports through the item
 * listener. Mode 1 lists the GroupUserBean members of one group with checkboxes, a change reports
 * through the select listener with type 1.
 */
public class ChooseGroupAdapter extends ChooseBaseAdapter {

    /**
     * Final list whose contents setData replaces in place, so getDatas hands out this live list.
     */
    public final List<Object> datas = new ArrayList<>();
    /**
     * 0 for the group list, 1 for a group's members.
     */
    public int mode = 0;

    public ChooseGroupAdapter(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Replaces the rows and the mode together; the caller notifies the change.
     */
    public void setData(List list, int mode) {
        datas.clear();
        // A null list leaves the adapter empty rather than failing.
        if (list != null) {
            datas.addAll(list);
        }
        this.mode = mode;
    }

    public List getDatas() {
        return datas;
    }

    public Object getItem(int position) {
        // Out-of-range positions, including NO_POSITION (-1), return null instead of throwing.
        if (position >= 0 && position < datas.size()) {
            return datas.get(position);
        }
        return null;
    }

    /**
     * Only members count; rows that cannot be selected are ignored. An empty member list or the
     * group list counts as not all selected.
     */
    public boolean isAllSelected() {
        if (mode != 1 || datas.isEmpty()) {
            return false;
        }
        for (Object obj : datas) {
            if (obj instanceof GroupUserBean) {
                GroupUserBean user = (GroupUserBean) obj;
                // Example: members A (selectable, selected) and B (not selectable, unselected)
                // give true, because B is skipped.
                if (user.canSelect && !user.selected) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the element, not from mode, so a GroupBean passed with mode 1 still
        // draws as a group row.
        return datas.get(position) instanceof GroupUserBean ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.wpl_choose_ou_adapter, parent, false);
            final ChoosePersonAdapter.OuViewHolder vh = new ChoosePersonAdapter.OuViewHolder(view);
            vh.checkLayout.setVisibility(View.GONE);
            vh.tagText.setVisibility(View.GONE);
            vh.arrowIcon.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; NO_POSITION, seen while the row is being
                    // removed or laid out, is ignored.
                    int position = vh.getAdapterPosition();
                    if (itemListener != null && position != RecyclerView.NO_POSITION) {
                        itemListener.onItemClick(ChooseGroupAdapter.this, v, position);
                    }
                }
            });
            return vh;
        }

        View view = inflater.inflate(R.layout.wpl_choose_person_adapter, parent, false);
        final ChoosePersonAdapter.UserViewHolder vh = new ChoosePersonAdapter.UserViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap is forwarded to the box, so both go through the same handler below.
                vh.checkBox.performClick();
            }
        });
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = vh.getAdapterPosition();
                // Disabled boxes, meaning members that cannot be selected, report nothing; the
                // reported state is the box's state after the click.
                if (checkListener != null && vh.checkBox.isEnabled() && position != RecyclerView.NO_POSITION) {
                    checkListener.onItemSelected(position, 1, vh.checkBox.isChecked());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = datas.get(position);
        if (item instanceof GroupBean) {
            GroupBean group = (GroupBean) item;
            ChoosePersonAdapter.OuViewHolder vh = (ChoosePersonAdapter.OuViewHolder) holder;
            vh.ouNameText.setText(group.groupname);
            // A null addresscount shows as "0人".
            vh.countText.setText((group.addresscount == null ? "0" : group.addresscount) + "人");
            return;
        }

        GroupUserBean user = (GroupUserBean) item;
        ChoosePersonAdapter.UserViewHolder vh = (ChoosePersonAdapter.UserViewHolder) holder;
        vh.nameText.setText(user.objectname);
        if (hideCheckBox) {
            // The box is hidden in pick-and-submit mode but keeps its state and enabled flag, so a
            // forwarded row tap still toggles from the stored value and is ignored for members
            // that cannot be selected; those rows are dimmed to 40%.
            vh.checkBox.setChecked(user.selected);
            vh.checkBox.setVisibility(View.GONE);
            vh.checkBox.setEnabled(user.canSelect);
            vh.container.setAlpha(user.canSelect ? 1.0f : 0.4f);
        } else if (!user.canSelect) {
            vh.checkBox.setChecked(false);
            // INVISIBLE keeps the box's space, so the names line up with those of selectable rows.
            vh.checkBox.setVisibility(View.INVISIBLE);
            vh.checkBox.setEnabled(false);
        } else {
            vh.checkBox.setChecked(user.selected);
            vh.checkBox.setVisibility(View.VISIBLE);
            vh.checkBox.setEnabled(true);
        }

        String photourl = AppSession.getInstance().resolveUrl(user.photourl);
        vh.avatar.setTag(photourl);
        createOuViewHolderTitle(vh.titleText, user.baseouname, user.ouname, user.title);
        // subText carries the text avatar built from the name when there is no photo.
        loadHeadImage(photourl, user.objectname, vh.avatar, vh.subText);
    }
}
