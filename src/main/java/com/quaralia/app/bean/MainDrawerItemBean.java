/*
 * Describes one drawer entry for QMUI sections: a title, a portal guid, a left and a right icon,
 * and a selected flag. QMUISection diffing calls isSameItem, which matches on uuid alone, and
 * isSameContent, which also compares the icons, title and selection. cloneForDiff supplies the
 * snapshot those checks compare against. The uuid is random for each new instance and is separate
 * from portalguid.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import com.quaralia.mobileframenew.mshield.shandong.R;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;
import java.util.UUID;

public class MainDrawerItemBean implements QMUISection.Model<MainDrawerItemBean>, Serializable
{
    /**
     * 主页抽屉中每个item的唯一标识，不与portalguid等重复
     */
    public String uuid = "";
    /**
     * 该目录标题
     */
    public String title = "";
    /**
     * 首页门户目录guid
     */
    public String portalguid = "";
    /**
     * 该目录图标
     */
    public Object icon = R.drawable.ic_subdirectory_arrow_right_grey_24dp;
    /**
     * 该目录右侧显示的图标
     */
    public Object rightIcon = R.mipmap.img_btn_selected;
    /**
     * 是否为选中状态
     */
    public boolean selected = false;

    /**
     * Each instance gets its own random uuid. Only cloneForDiff carries an existing uuid over to
     * another object.
     */
    public MainDrawerItemBean()
    {
        uuid = UUID.randomUUID().toString();
    }

    public Object getIcon()
    {
        return icon;
    }

    public String getPortalguid()
    {
        return portalguid;
    }

    public Object getRightIcon()
    {
        return rightIcon;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUuid()
    {
        return uuid;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setIcon(Object icon)
    {
        this.icon = icon;
    }

    public void setPortalguid(String portalguid)
    {
        this.portalguid = portalguid;
    }

    public void setRightIcon(Object rightIcon)
    {
        this.rightIcon = rightIcon;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public String toString()
    {
        return "MainDrawerItemBean{" +
                "uuid='" + uuid + '\'' +
                ", title='" + title + '\'' +
                ", icon=" + icon +
                ", rightIcon=" + rightIcon +
                ", selected=" + selected +
                '}';
    }

    /**
     * The copy takes the uuid and every field that isSameContent checks. portalguid is not copied
     * and stays empty, and neither diff check reads it.
     */
    @Override
    public MainDrawerItemBean cloneForDiff()
    {
        MainDrawerItemBean bean = new MainDrawerItemBean();
        bean.setIcon(icon);
        bean.setTitle(title);
        bean.uuid = uuid;
        bean.setRightIcon(rightIcon);
        bean.setSelected(selected);
        return bean;
    }

    /**
     * Each check runs only while the previous ones have matched. A null icon or rightIcon on this
     * side skips that comparison, so it matches anything. Because selected is compared, toggling
     * selection makes the row count as changed content while it stays the same item.
     */
    @Override
    public boolean isSameContent(MainDrawerItemBean mainDrawerItemBean)
    {
        boolean is = isSameItem(mainDrawerItemBean);
        if (is)
        {
            if (icon != null)
            {
                is = icon.equals(mainDrawerItemBean.getIcon());
            }
            if (is && rightIcon != null)
            {
                is = rightIcon.equals(mainDrawerItemBean.getRightIcon());
            }
            if (is)
            {
                is = TextUtils.equals(title, mainDrawerItemBean.getTitle());
            }
            if (is)
            {
                is = selected == mainDrawerItemBean.isSelected();
            }
        }
        return is;
    }

    @Override
    public boolean isSameItem(MainDrawerItemBean mainDrawerItemBean)
    {
        if (mainDrawerItemBean == null)
        {
            return false;
        }
        return TextUtils.equals(uuid, mainDrawerItemBean.getUuid());
    }
}
