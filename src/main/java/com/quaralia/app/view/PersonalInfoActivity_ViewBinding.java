/*
 * Binds PersonalInfoActivity's eight view fields from the source view and routes clicks on the
 * head row to changeHeadPhoto. unbind nulls the fields and removes that click listener. The head
 * row is kept in headView so the listener can be removed later.
 */
package com.quaralia.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.quaralia.baidumap.R;
import com.quaralia.ui.widget.SafeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class PersonalInfoActivity_ViewBinding implements Unbinder
{
	private PersonalInfoActivity target;

	/**
	 * Head row that holds the click listener; it is kept only so unbind can detach the listener.
	 */
	private View headView;
	
	public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target, View source)
	{
		this.target = target;
		
		target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", RoundedImageView.class);
		target.tv_head = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tv_head'", TextView.class);
		target.tv_name = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_name, "field 'tv_name'", TextView.class);
		target.tv_dept = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_dept, "field 'tv_dept'", TextView.class);
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
		target.tv_sex = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_sex, "field 'tv_sex'", TextView.class);
		target.tv_phone = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.tv_phone, "field 'tv_phone'", SafeTextView.class);
		target.llParent = Utils.findRequiredViewAsType(source, com.quaralia.mobileframenew.mshield.shandong.R.id.ll_parent, "field 'llParent'", LinearLayout.class);

		headView = Utils.findRequiredView(source, com.quaralia.mobileframenew.mshield.shandong.R.id.rl_head, "method 'changeHeadPhoto'");
		// ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a quick double
		// tap opens the sheet once.
		headView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view)
			{
				target.changeHeadPhoto();
			}
		});
	}
	
	@Override
	public void unbind()
	{
		// A second unbind throws because target is already null. The listener is cleared as well,
		// so the row no longer calls into the activity.
		PersonalInfoActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.iv_head = null;
		target.tv_head = null;
		target.tv_name = null;
		target.tv_dept = null;
		target.tv_title = null;
		target.tv_sex = null;
		target.tv_phone = null;
		target.llParent = null;

		headView.setOnClickListener(null);
		headView = null;
	}
}
