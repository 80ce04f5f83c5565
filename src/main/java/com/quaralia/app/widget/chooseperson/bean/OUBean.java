/*
 * A department node that holds its own users and child departments, forming a tree of OUBean
 * nodes. calcuUserCount sums users down the tree, and getUserCount prefers a numeric count held in
 * usercount. copy shares field values and lists with another node. equals and hashCode identify a
 * department by ouguid.
 */
package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import app.core.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OUBean extends Selectable implements Serializable {
    /**
     * 部门guid
     */
    public String ouguid;
    /**
     * 部门名称
     */
    public String ouname;
    /**
     * 是否有子部门
     */
    public String haschildou;
    /**
     * 是否有部门下的人员
     */
    public String haschilduser;
    /**
     * 父部门guid
     */
    public String parentouguid;
    /**
     * 排序号
     */
    public String ordernum;
    /**
     * 全路径名称
     */
    public String fullouname;
    /**
     * 该部门及子部门下用户数
     */
    public String usercount;
    /**
     * 子部门集合
     */
    public List<OUBean> oulist = new ArrayList<>();
    /**
     * 子用户集合
     */
    public List<UserBean> userlist = new ArrayList<>();
    
    /**
     * 考虑oulist节点中每个子部门的人员数量
     */
    public int calcuUserCount() {
        // Recursive sum: a department with 2 users whose two children have 3 and 1 users and no
        // children of their own yields 2 + 3 + 1 = 6.
        if (oulist.size() == 0) {
            //如果当前部门中没有子部门，则直接返回当前部门用户数
            return userlist.size();
        } else {
            //当前部门的用户数量+子部门的用户数量总和
            int headCount = 0;
            headCount += userlist.size();
            for (OUBean ouBean : oulist) {
                headCount += ouBean.calcuUserCount();
            }
            return headCount;
        }
    }
    
    /**
     * Only the list references are assigned, so dest and this node then share one oulist and one
     * userlist, and changes through either are seen by both.
     */
    public void copy(OUBean dest) {
        super.copy(dest);
        dest.ouguid = ouguid;
        dest.ouname = ouname;
        dest.haschildou = haschildou;
        dest.haschilduser = haschilduser;
        dest.parentouguid = parentouguid;
        dest.ordernum = ordernum;
        dest.fullouname = fullouname;
        dest.usercount = usercount;
        dest.oulist = oulist;
        dest.userlist = userlist;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OUBean)) {
            return false;
        }

        OUBean ouBean = (OUBean)obj;

        // ouguid must match exactly, and TextUtils.equals treats null and "" as different. Names
        // are compared only when both are non-empty, so "X"/"Sales" equals "X"/"".
        if (!TextUtils.equals(ouguid, ouBean.ouguid)) {
            return false;
        }

        if (!TextUtils.isEmpty(ouname) && !TextUtils.isEmpty(ouBean.ouname)) {
            return TextUtils.equals(ouname, ouBean.ouname);
        }

        return true;
    }

    /**
     * 获取该部门用户数量总和 包括子部门
     */
    public int getUserCount() {
        // A usercount such as "12" that passes StringUtils.isNumeric wins over the loaded lists;
        // otherwise the count is worked out from the users and child departments loaded so far.
        if (!TextUtils.isEmpty(usercount) && StringUtils.isNumeric(usercount)) {
            return StringUtils.toInt(usercount);
        }
        return calcuUserCount();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime;
        // Hashes only ouguid, which equals always requires to match, so equal departments share a
        // hash.
        result = prime * result + ((TextUtils.isEmpty(ouguid)) ? 0 : ouguid.hashCode());
        return result;
    }
}
