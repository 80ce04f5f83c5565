/*
 * Describes one navigation request. Path and group are stored through setters inherited from
 * AbsMate, while extras, intent flags, transition animations, an options bundle and a target
 * object are held in public fields. Each with* method writes one of these and returns the same
 * instance, so a caller builds the request in one chain before calling navigation. Every
 * navigation overload fills in defaults (null context, request code -1, null callback) and ends in
 * the three-argument form. That form passes this postcard to PageRouter.getsInstance() and returns
 * whatever the router returns.
 */
package com.quaralia.pagerouter.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.callback.NavigationCallback;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description : 支持链式传参的卡片类
 */

public class Postcard extends AbsMate {

    //跳转的目标对象
    public Object target;
    //bundle，所有参数存放在bundle中
    public Bundle mBundle;
    //Intent的flag
    public int flags = -1;
    // Left right transition animation
    public int enterAnim;
    /**
     * Like enterAnim, this stays 0 until withTransition sets both values together.
     */
    public int exitAnim;
    // Transition animation
    public Bundle optionsCompat;

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    /**
     * Returns the live bundle that the with* methods write into, so changes made through the
     * returned reference show up in the postcard.
     */
    public Bundle getExtras() {
        return this.mBundle;
    }

    /**
     * Returns -1 when withFlags was never called.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Stays null unless withOptionsCompat received a non-null options object.
     */
    public Bundle getOptionsBundle() {
        return optionsCompat;
    }

    public Object getTarget() {
        return target;
    }

    /**
     * Passes a null context down the chain, which ends as navigation(null, -1, null).
     */
    public Object navigation() {
        return navigation(null);
    }

    /**
     * The full constructor replaces the null bundle with an empty one, so mBundle is never null
     * when the with* methods run.
     */
    public Postcard(String path, String group) {
        this(path, group, null);
    }

    public Postcard withBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public Postcard withBooleanArray(String key, boolean[] value) {
        mBundle.putBooleanArray(key, value);
        return this;
    }

    public Postcard withBundle(Bundle bundle) {
        // Copies every entry of the given bundle into the extras; a key already present is
        // overwritten by the incoming value.
        mBundle.putAll(bundle);
        return this;
    }

    public Postcard withByte(String key, byte value) {
        mBundle.putByte(key, value);
        return this;
    }

    public Postcard withByteArray(String key, byte[] value) {
        mBundle.putByteArray(key, value);
        return this;
    }

    public Postcard withChar(String key, char value) {
        mBundle.putChar(key, value);
        return this;
    }

    public Postcard withCharArray(String key, char[] value) {
        mBundle.putCharArray(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        mBundle.putDouble(key, value);
        return this;
    }

    public Postcard withDoubleArray(String key, double[] value) {
        mBundle.putDoubleArray(key, value);
        return this;
    }

    /**
     * 设置Intent.flags
     */
    public Postcard withFlags(int flag) {
        // Replaces any earlier flags instead of combining them, so a caller who needs several
        // flags must OR them together in one call.
        this.flags = flag;
        return this;
    }

    public Postcard withFloat(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    public Postcard withFloatArray(String key, float[] value) {
        mBundle.putFloatArray(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public Postcard withIntArray(String key, int[] value) {
        mBundle.putIntArray(key, value);
        return this;
    }

    public Postcard withIntegerArrayList(String key, ArrayList<Integer> value) {
        mBundle.putIntegerArrayList(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public Postcard withLongArray(String key, long[] value) {
        mBundle.putLongArray(key, value);
        return this;
    }

    public Postcard withOptionsCompat(ActivityOptionsCompat activityOptionsCompat) {
        // A null argument leaves any options bundle set earlier in place.
        if (null != activityOptionsCompat) {
            this.optionsCompat = activityOptionsCompat.toBundle();
        }
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    public Postcard withParcelableArray(String key, Parcelable[] value) {
        mBundle.putParcelableArray(key, value);
        return this;
    }

    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        mBundle.putParcelableArrayList(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    public Postcard withShort(String key, short value) {
        mBundle.putShort(key, value);
        return this;
    }

    public Postcard withShortArray(String key, short[] value) {
        mBundle.putShortArray(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Postcard withStringArray(String key, String[] value) {
        mBundle.putStringArray(key, value);
        return this;
    }

    public Postcard withStringArrayList(String key, ArrayList<String> value) {
        mBundle.putStringArrayList(key, value);
        return this;
    }

    /**
     * 设置页面参数的目标
     */
    public Postcard withTarget(Object target) {
        this.target = target;
        return this;
    }

    /**
     * Set normal transition anim
     *
     * @param enterAnim enter anim
     * @param exitAnim  exit anim
     */
    public Postcard withTransition(int enterAnim, int exitAnim) {
        // Both ids are set together; passing 0 for each returns them to their initial values.
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }


    /**
     * Postcard构造函数，使用path和group，bundle为空时新建
     *
     * @param path  path
     * @param group group
     */
    public Postcard(String path, String group, Bundle bundle) {
        this.setPath(path);
        this.setGroup(group);
        // A caller-supplied bundle is kept by reference, so later with* calls also write into that
        // caller's Bundle object.
        this.mBundle = (null == bundle ? new Bundle() : bundle);
    }

    //页面跳转，不带回调
    public Object navigation(Context context) {
        return navigation(context, null);
    }

    public Postcard withBundle(String key, Bundle bundle) {
        // Nests the bundle as a single value under the key, unlike withBundle(Bundle), which
        // merges its entries at the top level.
        mBundle.putBundle(key, bundle);
        return this;
    }

    /**
     * 支持fragment的跳转
     */
    public Object navigation(Fragment fragment, int requestCode) {
        // Resolves to the three-argument Object overload with a null callback.
        return navigation(fragment, requestCode, null);
    }

    public Object navigation(android.app.Fragment fragment, int requestCode) {
        return navigation(fragment, requestCode, null);
    }

    /**
     * 支持startActivityForResult的方式跳转
     */
    public Object navigation(Context context, int requestCode) {
        return navigation(context, requestCode, null);
    }

    //带回调的页面跳转，requestCode为-1
    public Object navigation(Context context, NavigationCallback callback) {
        // Uses -1 as the request code, which is also the value the plain context overloads end up
        // passing.
        return navigation(context, -1, callback);
    }

    public Object navigation(Object context, int requestCode, NavigationCallback callback) {
        // All overloads end here. The context may be a Context, either kind of Fragment, or null,
        // and the router receives it as an Object together with this postcard.
        return PageRouter.getsInstance().navigation(context, this, requestCode, callback);
    }


}
