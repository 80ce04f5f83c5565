/*
 * Sets its height from its measured width: a 4:3 height-to-width ratio in portrait and 3:4 in
 * landscape, passed down as an exact height.
 */
package com.dalvavex.sdk.live.widget.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioFrameLayout extends FrameLayout {

	public RatioFrameLayout(Context context) {
		super(context);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Integer math applies: a 600-pixel width gives 800 in portrait, and an 800-pixel width
		// gives 600 in landscape. The parent's height spec is ignored.
		int h = w * 4/3;
		// 适配横屏显示
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			h = w * 3/4;
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}
}
