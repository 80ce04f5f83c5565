package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * IM chat group or chat room the chooser can pick. A group carries groupid/groupname, a room
 * roomid/roomname.
 */
public class ChatGroupBean extends Selectable implements Serializable {

    public String groupid;
    public String groupname;
    public String roomid;
    public String roomname;

    /**
     * Two beans are equal when they name the same group and the same room.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChatGroupBean)) {
            return false;
        }
        ChatGroupBean bean = (ChatGroupBean) obj;
        return TextUtils.equals(emptyToNull(groupid), emptyToNull(bean.groupid))
                && TextUtils.equals(emptyToNull(roomid), emptyToNull(bean.roomid));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime;
        result = prime * result + (TextUtils.isEmpty(groupid) ? 0 : groupid.hashCode());
        result = prime * result + (TextUtils.isEmpty(roomid) ? 0 : roomid.hashCode());
        return result;
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }
}
