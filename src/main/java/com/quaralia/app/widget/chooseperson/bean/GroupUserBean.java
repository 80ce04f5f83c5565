/*
 * A selectable group member record that can be turned into a UserBean and compared with another
 * member by its identifier fields. convert2UserBean builds the UserBean once, stores it in
 * userBean and returns that same object on later calls. equals uses the same matching rule as
 * UserBean.equals, and hashCode gives every bean the same value.
 */
package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class GroupUserBean extends Selectable implements Serializable {

    public String        photourl;
    public String        title;
    public String        objectguid;
    public String        sequenceid;
    public String        objectname;
    public String        baseouname;
    public String        ouguid;
    public String        ouname;
    public String        groupguid;
    public String        ordernumber;

    /**
     * Cache filled by convert2UserBean; changes made to this bean after the first conversion,
     * selected included, do not reach the cached UserBean.
     */
    public UserBean      userBean = null;

    /**
     * 转化成UserBean
     */
    public UserBean convert2UserBean() {
        if (null == userBean) {
            userBean = new UserBean();
            userBean.userguid = objectguid;
            userBean.sequenceid = sequenceid;
            userBean.photourl = photourl;
            userBean.username = objectname;
            userBean.ouguid = ouguid;
            userBean.title = title;
            userBean.ouname = ouname;
            userBean.baseouname = baseouname;
        
            // The UserBean starts with the same selected and canSelect state this member had at
            // conversion time.
            userBean.selected = this.selected;
            userBean.canSelect = this.canSelect;
        }
        return userBean;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GroupUserBean)) {
            return false;
        }

        GroupUserBean groupUserBean = (GroupUserBean)obj;
        boolean result = true;
        // guid becomes true once objectguid or sequenceid has been compared; if neither could be,
        // the beans are never equal, even when ouguid and objectname agree.
        boolean guid = false;

        // A field is compared only when both sides have it: with objectguid "A" on both, ouguid
        // "X" against "Y" gives false, but ouguid missing on one side gives true.
        if (!TextUtils.isEmpty(this.objectguid) && !TextUtils.isEmpty(groupUserBean.objectguid)) {
            result = TextUtils.equals(this.objectguid, groupUserBean.objectguid);
            guid = true;
        }
        if (!TextUtils.isEmpty(this.sequenceid) && !TextUtils.isEmpty(groupUserBean.sequenceid)) {
            result = result && TextUtils.equals(this.sequenceid, groupUserBean.sequenceid);
            guid = true;
        }
        if (!TextUtils.isEmpty(this.ouguid) && !TextUtils.isEmpty(groupUserBean.ouguid)) {
            result = result && TextUtils.equals(this.ouguid, groupUserBean.ouguid);
        }
        if (!TextUtils.isEmpty(this.objectname) && !TextUtils.isEmpty(groupUserBean.objectname)) {
            result = result && TextUtils.equals(this.objectname, groupUserBean.objectname);
        }
        
        result = result && guid;
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime;
        // equals may match on objectguid alone or on sequenceid alone, so no field can serve as
        // the hash key; every bean gets the same hash.
        return result;
    }
}
