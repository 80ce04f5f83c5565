package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact group (personal or public) as the server lists it. groupUsers holds its members once
 * they are loaded.
 */
public class GroupBean implements Serializable {

    public String groupguid;
    public String groupname;
    /**
     * 群组成员数
     */
    public String addresscount;

    public List<GroupUserBean> groupUsers = new ArrayList<>();
}
