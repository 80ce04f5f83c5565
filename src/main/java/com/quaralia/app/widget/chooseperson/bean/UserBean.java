/*
 * A selectable person record. copy moves all user fields to another instance after super.copy.
 * equals matches people by userguid or sequenceid, plus ouguid and name where both sides have
 * them. getUsername supplies the name used in that match and falls back to displayname.
 */
package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserBean extends Selectable implements Serializable {

    public String        userguid;
    public String        username;
    public String        sequenceid;
    public String        displayname;
    public String        photourl;
    public String        title;
    public String        baseouname;
    public String        ouguid;
    public String        ouname;

    /**
     * 浅拷贝object
     */
    public void copy(UserBean dest) {
        super.copy(dest);
        dest.userguid = userguid;
        dest.username = username;
        dest.sequenceid = sequenceid;
        dest.displayname = displayname;
        dest.photourl = photourl;
        dest.title = title;
        dest.baseouname = baseouname;
        dest.ouguid = ouguid;
        dest.ouname = ouname;
    }

    /**
     * 根据userguid, sequenceid, ouguid, username对比，userguid或sequenceid至少有一项可比时才可能相等
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserBean)) {
            return false;
        }

        UserBean userbean = (UserBean)obj;

        boolean result = true;
        // guid becomes true once userguid or sequenceid has been compared; two beans that share
        // only a username are therefore not equal.
        boolean guid = false;
        if (!TextUtils.isEmpty(this.userguid) && !TextUtils.isEmpty(userbean.userguid)) {
            result = TextUtils.equals(this.userguid, userbean.userguid);
            guid = true;
        }
        if (!TextUtils.isEmpty(this.sequenceid) && !TextUtils.isEmpty(userbean.sequenceid)) {
            result = result && TextUtils.equals(this.sequenceid, userbean.sequenceid);
            guid = true;
        }
        if (!TextUtils.isEmpty(this.ouguid) && !TextUtils.isEmpty(userbean.ouguid)) {
            result = result && TextUtils.equals(this.ouguid, userbean.ouguid);
        }
        // The comparison goes through getUsername, so a bean with only displayname "A" matches one
        // with username "A".
        if (!TextUtils.isEmpty(this.getUsername()) && !TextUtils.isEmpty(userbean.getUsername())) {
            result = result && TextUtils.equals(this.getUsername(), userbean.getUsername());
        }
        result = result & guid;
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime;
        // equals may match on userguid alone or on sequenceid alone, so no field can serve as
        // the hash key; every bean gets the same hash.
        String str = null;
        // str is always null here, so every bean hashes to 31 * 31 + 0 = 961.
        result = prime * result + ((TextUtils.isEmpty(str)) ? 0 : str.hashCode());
        return result;
    }

    /**
     * 获取用户名 如果为空，使用显示名
     */
    public String getUsername() {
        String name = username;
        if (TextUtils.isEmpty(name)) {
            name = displayname;
        }
        
        // Returns "" instead of null when both names are empty, so equals and other callers can
        // use the result without a null check.
        if(TextUtils.isEmpty(name))
            return "";
        else
            return name;
    }
}
