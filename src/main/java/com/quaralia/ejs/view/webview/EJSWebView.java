/*
 * A WebView that loads and renders H5 pages. Every constructor applies the same settings:
 * JavaScript, DOM storage, an app cache in the cache directory, a wide viewport, zoom controls and
 * blocked network images. They also append a token to the user agent. The view can overlay an
 * animated, centered text banner while a location lookup runs, and show and remove work as a pair.
 * During touch dispatch it records the down point, and on a mostly horizontal move it asks parents
 * not to intercept, so horizontal swipes reach the page.
 */
package com.quaralia.ejs.view.webview;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ejs.R;

import lib.frame.core.util.device.DensityUtil;

/**
 * 用于H5界面加载渲染的基础WebView组件<br>
 * 
 */
public class EJSWebView extends WebView{

	//页面定位提示组件
    public TextView locatingView = null;
    //WebView的默认setting
    public WebSettings settings = getSettings();
    //触摸事件按下的坐标
    public int touchDownX;
	public int touchDownY;
    public String userAgent;
	
    /**
     * 基础WebView构造器
     * @param context EJSWebView所在Fragment或Activity的Context
     */
    public EJSWebView(Context context) {
        super(context, null);
        // Field initializers run after the super constructor and before this call, so settings is
        // already set when initSettings uses it.
        initSettings();
    }
    
    /**
     * 基础WebView构造器
     * @param context WebView所在Fragment或Activity的Context
     * @param attrs 创建用户AttributeSet
     */
    public EJSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initSettings();
	}
    
    /**
     * 基础WebView构造器
     * @param context WebView所在Fragment或Activity的Context
     * @param attrs 用户AttributeSet
     * @param defStyle 默认style
     */
    public EJSWebView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	initSettings();
	}
    
    /**
     * 移除定位中View
     */
    public void removeLocatingView() {
    	//更新定位提示
        if (locatingView == null){
        	// With no banner present there is nothing to remove, so repeated calls have no effect.
        	return;
        }
        //移除之前清除动画
        locatingView.clearAnimation();
        removeView(locatingView);
        // Reset so that showLocatingView can add a new banner later.
        locatingView = null;
	}
    
    /**
     * 初始化webview设置
     */
    public void initSettings() {
         String userAgentString = settings.getUserAgentString();
         // Keeps the default agent text and appends a fixed token. It runs once per constructor,
         // so the token appears once.
         settings.setUserAgentString(userAgentString + " EpointEJS/M7_4.0.3.d-sp.2");
         settings.setJavaScriptEnabled(true);  
         settings.setUseWideViewPort(true);
         settings.setLoadWithOverviewMode(true);
         settings.setBuiltInZoomControls(true);
         // While this is true, images from the network are not loaded.
         settings.setBlockNetworkImage(true);
         settings.setSavePassword(false);
         // 加载缓存
         settings.setCacheMode(WebSettings.LOAD_DEFAULT);
         settings.setDomStorageEnabled(true);
         String cache = getContext().getCacheDir().getAbsolutePath();
 		settings.setAppCachePath(cache);
 		settings.setAppCacheEnabled(true);
         //兼容跨域访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, third-party cookies need a per-WebView opt-in.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
	}

    /**
     * 显示定位提示
     */
    public void showLocatingView() {
    	//添加定位提示
        if(locatingView != null){
        	// Only one banner exists at a time. Further calls are ignored until removeLocatingView
        	// clears it.
        	return;
        }
        locatingView = new TextView(getContext());
        locatingView.setGravity(Gravity.CENTER);
        locatingView.setText("当前正在定位中...");
        // Sets the text size in pixels, converted from 5 dp.
        locatingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(getContext(),5));
        locatingView.setTextColor(Color.WHITE);
        locatingView
				.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_3362ff));
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.midevik_nav_right_view_alpha);
        locatingView.startAnimation(operatingAnim);
        // The height is 55 raw pixels and is not converted from dp.
        locatingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 55));
        addView(locatingView);
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	int x, y;
    	// Masking strips the pointer index bits so multi-touch events match these action codes.
    	switch (ev.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
    		break;
			case MotionEvent.ACTION_MOVE:
				x = (int) (ev.getX() - touchDownX);
				y = (int) (ev.getY() - touchDownY);
				// For example, a move of 30 across and 10 down from the down point stops parent
				// interception. Ties and mostly vertical moves leave parents free to intercept.
				if (Math.abs(x) > Math.abs(y)) {
					requestDisallowInterceptTouchEvent(true);
				}
				break;
            case MotionEvent.ACTION_UP:
    	        break;
			case MotionEvent.ACTION_CANCEL:
				// Lets parents intercept again after a cancelled gesture, then falls through to
				// default, which does nothing.
				requestDisallowInterceptTouchEvent(false);
			default:
				break;
			}
    	// Every event still reaches the WebView. The code above only changes parent interception.
    	return super.dispatchTouchEvent(ev);
    }
    
}
