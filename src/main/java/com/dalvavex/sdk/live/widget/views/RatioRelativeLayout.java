/*
 * A RelativeLayout whose onMeasure only passes the same specs to the parent class, so it measures
 * exactly like a plain RelativeLayout.
 */
package com.dalvavex.sdk.live.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {

	public RatioRelativeLayout(Context context) {
		super(context);
	}

	public RatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
