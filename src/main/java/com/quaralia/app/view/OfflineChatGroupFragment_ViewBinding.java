/*
 * Looks up the refresh layout, the expandable list and the status frame in the given source view
 * and assigns them to the fragment's fields, and unbind clears them again. findRequiredViewAsType
 * fails when an id is absent or names a view of another type, so the layout must hold all three.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public class OfflineChatGroupFragment_ViewBinding implements Unbinder
{
	private OfflineChatGroupFragment target;
	
	public OfflineChatGroupFragment_ViewBinding(OfflineChatGroupFragment target, View source)
	{
		this.target = target;
		
		target.customRefreshLayout = Utils.findRequiredViewAsType(source, R.id.customRefreshLayout, "field 'customRefreshLayout'", CustomRefreshLayout.class);
		target.elv = Utils.findRequiredViewAsType(source, R.id.elv, "field 'elv'", ExpandableListView.class);
		target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
	}
	
	@Override
	public void unbind()
	{
		// A second unbind finds target already null and throws, so each binding can be released
		// only once.
		OfflineChatGroupFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.customRefreshLayout = null;
		target.elv = null;
		target.flStatus = null;
	}
}
