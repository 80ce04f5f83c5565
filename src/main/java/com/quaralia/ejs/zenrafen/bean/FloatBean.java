package com.quaralia.ejs.zenrafen.bean;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import app.core.context.AppContext;

/**
 * One entry of the floating applet bubble: an applet parked by the user, or the host app itself
 * ({@link #APP_BASE_BEAN}). Entries are equal when their ids (the appid) are; the list is saved as
 * JSON.
 */
public class FloatBean {
    /**
     * The host app; tapping it brings the app's own task to the front.
     */
    public static final FloatBean APP_BASE_BEAN = new FloatBean("app_base");

    public String id;
    public String text;
    public String icon;
    public Epth5Bean epth5Bean;

    public FloatBean(String id) {
        this.id = id;
    }

    /**
     * Named and iconed after the applet's detail.
     */
    public FloatBean(Epth5Bean epth5Bean) {
        this.epth5Bean = epth5Bean;
        this.id = epth5Bean.getAppid();
        IEpth5DetailBean detail = epth5Bean.epth5Detail;
        if (detail != null) {
            this.text = detail.getName();
            if (detail instanceof Epth5DetailBean) {
                this.icon = ((Epth5DetailBean) detail).getIcon();
            }
        }
    }

    public String getId() {
        return id;
    }

    public Epth5Bean getEpth5Bean() {
        return epth5Bean;
    }

    /**
     * The host app shows its label, an applet its name (or its appid without one).
     */
    public String getText() {
        if (APP_BASE_BEAN.equals(this)) {
            Context context = AppContext.getContext();
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        return TextUtils.isEmpty(text) ? id : text;
    }

    /**
     * What the bubble loads as the icon: the host app's launcher icon resource, or the applet's
     * icon address.
     */
    public Object getIcon() {
        if (APP_BASE_BEAN.equals(this)) {
            return AppContext.getContext().getApplicationInfo().icon;
        }
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FloatBean)) {
            return false;
        }
        return TextUtils.equals(id, ((FloatBean) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
