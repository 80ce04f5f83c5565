/*
 * Describes a section header for a QMUI sectioned list, with a title and a folded and unfolded
 * icon, and supplies the identity and content checks that QMUISection diffing calls. Identity
 * rests only on uuid, which each new instance gets at random. Content equality also compares the
 * icons and the title.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import com.quaralia.mobileframenew.mshield.shandong.R;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;
import java.util.UUID;

public class MainDrawerHeaderBean  implements QMUISection.Model<MainDrawerHeaderBean>, Serializable {
    /**
     * 在抽屉中的唯一标识
     */
    public String uuid = "";
    /**
     * 该目录标题
     */
    public String title = "";
    /**
     * 收起状态下的图标
     */
    public Object foldIcon = null;
    /**
     * 展开状态下的图标
     */
    public Object unfoldIcon = R.mipmap.img_nav_pulldown;

    /**
     * Because each header gets a fresh random uuid, two headers built separately are never the
     * same item, even when their titles match.
     */
    public MainDrawerHeaderBean()
    {
        uuid = UUID.randomUUID().toString();
    }

    public Object getFoldIcon()
    {
        return foldIcon;
    }

    public String getTitle()
    {
        return title;
    }

    public Object getUnfoldIcon()
    {
        return unfoldIcon;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setFoldIcon(Object foldIcon)
    {
        this.foldIcon = foldIcon;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUnfoldIcon(Object unfoldIcon)
    {
        this.unfoldIcon = unfoldIcon;
    }

    @Override
    public String toString() {
        return "MainDrawerHeaderBean{" +
                "uuid='" + uuid + '\'' +
                ", title='" + title + '\'' +
                ", foldIcon=" + foldIcon +
                ", unfoldIcon=" + unfoldIcon +
                '}';
    }

    /**
     * The copy overwrites the random uuid made by the constructor with this one, so the snapshot
     * still counts as the same item when diffed later.
     */
    @Override
    public MainDrawerHeaderBean cloneForDiff() {

        MainDrawerHeaderBean bean = new MainDrawerHeaderBean();
        bean.setFoldIcon(foldIcon);
        bean.setUnfoldIcon(unfoldIcon);
        bean.setTitle(title);
        bean.uuid = uuid;
        return bean;
    }

    /**
     * A null argument yields false through isSameItem before any field is read. An icon that is
     * null on this side is skipped rather than compared, so it matches whatever the other bean
     * holds. The title uses TextUtils.equals, which treats two nulls as equal.
     */
    @Override
    public boolean isSameContent(MainDrawerHeaderBean mainDrawerHeaderBean) {
        boolean is = isSameItem(mainDrawerHeaderBean);
        if (is) {
            if (foldIcon != null) {
                is = foldIcon.equals(mainDrawerHeaderBean.getFoldIcon());
            }
            if (is && unfoldIcon != null) {
                is = unfoldIcon.equals(mainDrawerHeaderBean.getUnfoldIcon());
            }
            is = is && TextUtils.equals(title, mainDrawerHeaderBean.getTitle());
        }
        return is;
    }

    @Override
    public boolean isSameItem(MainDrawerHeaderBean mainDrawerHeaderBean) {
        if (mainDrawerHeaderBean == null) {
            return false;
        }
        return TextUtils.equals(uuid, mainDrawerHeaderBean.getUuid());
    }
}
