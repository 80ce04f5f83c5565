/*
 * Connects each of the nine view fields in ChooseOrderActivity to its view in a source view, and
 * later releases them. The constructor finds each view by its id and assigns it to the matching
 * field of target. unbind nulls the same fields and drops target, and it may be called only once.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class ChooseOrderActivity_ViewBinding implements Unbinder {
    public ChooseOrderActivity target;

    public ChooseOrderActivity_ViewBinding(ChooseOrderActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type. The
        // quoted field name identifies which field was being bound.
        target.ouRv = Utils.findRequiredViewAsType(source, R.id.choose_order_ou_rv, "field 'ouRv'", RecyclerView.class);
        target.llChatGroup = Utils.findRequiredViewAsType(source, R.id.ll_chat_group, "field 'llChatGroup'", LinearLayout.class);
        target.chatGroupRv = Utils.findRequiredViewAsType(source, R.id.choose_chat_group_rv, "field 'chatGroupRv'", RecyclerView.class);
        target.llChatRoom = Utils.findRequiredViewAsType(source, R.id.ll_chat_room, "field 'llChatRoom'", LinearLayout.class);
        target.chatRoomRv = Utils.findRequiredViewAsType(source, R.id.choose_chat_room_rv, "field 'chatRoomRv'", RecyclerView.class);
        target.ouLl = Utils.findRequiredViewAsType(source, R.id.choose_order_ou_ll, "field 'ouLl'", LinearLayout.class);
        target.selectRv = Utils.findRequiredViewAsType(source, R.id.choose_order_person_rv, "field 'selectRv'", RecyclerView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        // remindLine is typed as plain View, so it needs no type cast.
        target.remindLine = Utils.findRequiredView(source, R.id.remind_line, "field 'remindLine'");
    }

    @Override
    public void unbind() {
        ChooseOrderActivity target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping target first means this binding no longer holds the activity. The fields below
        // are then nulled so the activity releases its views.
        this.target = null;

        target.ouRv = null;
        target.llChatGroup = null;
        target.chatGroupRv = null;
        target.llChatRoom = null;
        target.chatRoomRv = null;
        target.ouLl = null;
        target.selectRv = null;
        target.tvRemind = null;
        target.remindLine = null;
    }
}
