/*
 * A card view that hosts an EJS web page fragment inside its body container rlCardBody. A show
 * method first creates the fragment, removing any fragment already registered under the same tag,
 * and stores it in ejsFragment. attachFragment then clears the body, removes any other fragment in
 * that container and adds the new one. Fragment tags combine the body's generated view id with the
 * page URL, so initExtra must assign that id before any tag is built. Each time the fragment
 * starts, the descendants of the web view's parent layout are blocked from taking focus.
 */
package com.quaralia.ejs.view.cardview;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.widget.card.CardView;

import lib.frame.core.util.device.DensityUtil;
import ejs.midevik.page.Epth5CardFragment;
import app.ejs.fragment.EjsFragment;
import app.ui.view.callback.PageCallback;

/**
 * 带H5界面展现的CardView
 */
public class WebCardView extends CardView implements PageCallback {
    /**
     * The most recently created fragment. Both create methods set it even if it is never attached,
     * and isFragmentActive and subclasses read it.
     */
    public EjsFragment ejsFragment;

    public WebCardView(Context context) {
        super(context);
    }

    public WebCardView(Context context, int cardStyle) {
        super(context, cardStyle);
    }

    public WebCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 组件属性参数解析方法。
     */
    @Override
    public void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);
        DensityUtil.dp2px(context, 50.0F);
    }

    @Override
    public void initExtra(Context context) {
        super.initExtra(context);
        // Gives the body a unique id, which serves both as the fragment container id and as the
        // prefix of every fragment tag.
        rlCardBody.setId(FrameLayout.generateViewId());
    }

    @Override
    public ViewGroup getContentContainer() {
        return rlCardBody;
    }

    public EjsFragment getEjsFragment() {
        return ejsFragment;
    }

    /**
     * 把EjsFragment绑定到CardView中
     *
     * @param fragmentManager FragmentManager
     * @param fragment           EjsFragment对象, 可通过调用createEjsFragment构造
     * @param tag                Fragment的tag, 与EJSBean绑定
     */
    public void attachFragment(FragmentManager fragmentManager, EjsFragment fragment, String tag) {
        // Runs before the null check, so a null manager or fragment still leaves the card body
        // empty.
        rlCardBody.removeAllViews();
        if (fragmentManager != null && fragment != null) {
            // 将EjsFragment加入卡片内容容器中
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Looks up whatever currently sits in this card's container. It is removed unless it
            // is the same instance being added.
            Fragment previous = fragmentManager.findFragmentById(rlCardBody.getId());
            if (previous != null && previous != fragment) {
                transaction.remove(previous);
            }
            transaction.add(rlCardBody.getId(), fragment, tag);
            // Allows the commit even after the host has saved its state, but then the change is
            // not kept if that state is restored.
            transaction.commitAllowingStateLoss();
            // A new observer is added on every attach. Since getWebView may return null, focus is
            // blocked only when a web view with a ViewGroup parent exists.
            fragment.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onStart() {
                    WebView webView = fragment.getWebView();
                    if (webView != null) {
                        ViewParent viewParent = webView.getParent();
                        if (viewParent instanceof ViewGroup) {
                            //阻止webView所在布局容器的子View获取焦点
                            ((ViewGroup) viewParent).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        }
                    }
                }
            });
        }
    }

    /**
     * 为当前CardView显示对应的H5界面
     * @param fragmentManager FragmentManager
     * @param ejsBean         EJS页面相关数据
     * @param defaultHeight   限定的页面高度
     */
    public void showEjsFragment(FragmentManager fragmentManager, EJSBean ejsBean, int defaultHeight) {
        // Uses a top offset of 0. Nothing is attached when the bean or the body is null.
        EjsFragment ejsFragment = createEjsFragment(fragmentManager, ejsBean, defaultHeight, 0);
        if (ejsFragment != null) {
            attachFragment(fragmentManager, ejsFragment, buildFragmentTag(ejsBean));
        }
    }

    /**
     * 为当前CardView显示对应的H5界面
     * @param fragmentManager FragmentManager
     * @param ejsBean         EJS页面相关数据
     * @param defaultHeight   限定的页面高度
     */
    public void showEjsView(FragmentManager fragmentManager, EJSBean ejsBean, int defaultHeight) {
        // Passes 0 as the fragment's pageStyle.
        Epth5CardFragment cardFragment = createEjsView(fragmentManager, ejsBean, defaultHeight, 0);
        if (cardFragment != null) {
            attachFragment(fragmentManager, cardFragment, buildFragmentTag(ejsBean));
        }
    }

    /**
     * 根据传入的EJS页面的相关信息创建EjsFragment，便于其他自定义CardView模仿WebCardView创建CardView
     * @param fragmentManager FragmentManager
     * @param ejsBean       与子Fragment相关的EJS页面信息
     * @param defaultHeight 指定的子Fragment高度
     * @param topOffset     页面内容的顶部偏移
     * @return EjsFragment对象
     */
    public EjsFragment createEjsFragment(FragmentManager fragmentManager, EJSBean ejsBean, int defaultHeight, int topOffset) {
        if (ejsBean == null || rlCardBody == null) {
            return null;
        }
        // Changes the caller's bean object itself, forcing its pageStyle to -1 before the fragment
        // is built.
        ejsBean.pageStyle = -1;
        // A fragment already tagged for this card and URL is removed in its own transaction. For
        // example, showing the same URL twice replaces the first fragment.
        Fragment f = fragmentManager.findFragmentByTag(buildFragmentTag(ejsBean));
        if (f != null) {
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.remove(f);
            t.commitAllowingStateLoss();
        }
        // Passes this card as the fragment's PageCallback.
        ejsFragment = EjsFragment.newInstanceWithCallback(ejsBean, defaultHeight, topOffset, this);
        return ejsFragment;
    }

    /**
     * 根据传入的EJS页面的相关信息创建Epth5CardFragment，便于其他自定义CardView模仿WebCardView创建CardView
     * @param fragmentManager FragmentManager
     * @param ejsBean       与子Fragment相关的EJS页面信息
     * @param defaultHeight 指定的子Fragment高度
     * @param pageStyle     页面的样式
     * @return Epth5CardFragment对象
     */
    public Epth5CardFragment createEjsView(FragmentManager fragmentManager, EJSBean ejsBean, int defaultHeight, int pageStyle) {
        if (ejsBean == null || rlCardBody == null) {
            return null;
        }
        ejsBean.pageStyle = -1;
        Fragment f = fragmentManager.findFragmentByTag(buildFragmentTag(ejsBean));
        if (f != null) {
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.remove(f);
            t.commitAllowingStateLoss();
        }
        // The pageStyle argument goes to the fragment, while the bean's own pageStyle stays forced
        // to -1.
        Epth5CardFragment cardFragment = Epth5CardFragment.newInstance(ejsBean, defaultHeight, pageStyle, this);
        ejsFragment = cardFragment;
        return cardFragment;
    }

    /**
     * 构建子Fragment的TAG
     * @param ejsBean 用来获取Fragment的ejsBean
     * @return String tag的组成为父View的id+“:”+页面的Url
     */
    public String buildFragmentTag(EJSBean ejsBean) {
        // For example, body id 1234 and URL index.html give the tag 1234:index.html. rlCardBody
        // must not be null.
        return rlCardBody.getId() + ":" + ejsBean.pageUrl;
    }

    public boolean isFragmentActive() {
        // False until a fragment has been created and reports that it is ready.
        return ejsFragment != null && ejsFragment.isReady();
    }
}
