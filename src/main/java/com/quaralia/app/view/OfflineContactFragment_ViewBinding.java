/*
 * Finds the slide bar, the tab row, five tab labels and the pager in the source view and assigns
 * them to OfflineContactFragment's fields; unbind nulls the same eight fields. The bar is looked
 * up with findRequiredView because its field is a plain View. Each other lookup also checks the
 * view's type, and any missing view fails the binding.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.epointhandwrite.R;

public class OfflineContactFragment_ViewBinding implements Unbinder
{
	private OfflineContactFragment target;
	
	public OfflineContactFragment_ViewBinding(OfflineContactFragment target, View source)
	{
		this.target = target;
		
		target.viewSlide = Utils.findRequiredView(source, R.id.view_slide, "field 'viewSlide'");
		target.llSlide = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.ll_slide, "field 'llSlide'", LinearLayout.class);
		target.tvOrg = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_org, "field 'tvOrg'", TextView.class);
		target.tvMyOU = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_myou, "field 'tvMyOU'", TextView.class);
		target.tvRecent = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_recent, "field 'tvRecent'", TextView.class);
		target.tvGroup = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_group, "field 'tvGroup'", TextView.class);
		target.tvDevice = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_device, "field 'tvDevice'", TextView.class);
		target.pagerContainer = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.contact_vp, "field 'pagerContainer'", ViewPager.class);
	}
	
	@Override
	public void unbind()
	{
		// Unbinding twice throws, since the first call has already set target to null.
		OfflineContactFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.viewSlide = null;
		target.llSlide = null;
		target.tvOrg = null;
		target.tvMyOU = null;
		target.tvRecent = null;
		target.tvGroup = null;
		target.tvDevice = null;
		target.pagerContainer = null;
	}
}
