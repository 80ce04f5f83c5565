/*
 * Holds one peripheral entry: a numeric type, a sign and a name that identify it, plus the mutable
 * active and tiped flags. Equality and hashing use only type, sign and name, so entries that
 * differ only in their flags count as the same key in sets and maps.
 */
package com.quaralia.app.receiver.peripheral;

import android.text.TextUtils;

import java.util.Arrays;

public class PeripheralBean {
    public int type;
    public String sign;  //项目签名
    public String name; //模块名称
    public boolean active; //是否通过
    public boolean tiped; //是否已提示

    public PeripheralBean(int type, String sign, String name,boolean active) {
        this.type = type;
        this.sign = sign;
        this.name = name;
        this.active = active;
        // tiped always starts false; only active is taken from the caller.
        this.tiped= false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PeripheralBean.class != o.getClass()) return false;
        PeripheralBean bean = (PeripheralBean) o;
        return type == bean.type &&
                TextUtils.equals(sign, bean.sign) &&
                TextUtils.equals(name, bean.name);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{type, sign, name});
    }
}
