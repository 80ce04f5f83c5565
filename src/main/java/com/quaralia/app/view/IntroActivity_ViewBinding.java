/*
 * Looks up the vp ViewPager in the source view and assigns it to IntroActivity.vp, throwing when
 * the id is missing or is not a ViewPager. unbind clears the field and throws if called a second
 * time.
 */
package com.quaralia.app.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.epointhandwrite.R;

public class IntroActivity_ViewBinding implements Unbinder {
	public IntroActivity target;

	public IntroActivity_ViewBinding(IntroActivity target, View source) {
		this.target = target;

		target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
	}

	@Override
	public void unbind() {
		IntroActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vp = null;
	}
}
