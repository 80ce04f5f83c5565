/*
 * Shows an offline contacts screen: a ViewPager of contact pages under a row of tab labels, with a
 * sliding bar that marks the selected tab. initViews builds the two org pages and, when no sync
 * time is stored, asks the user to sync the organization. An EventBus message with code 24577
 * later makes refreshTabs add group and device pages to match the IM channel type. Tab clicks pick
 * pages by their integer tag, and every page selection goes through onPageSelected to moveSlide,
 * which moves the bar and recolors the labels. syncOrganization sends a sync request through
 * BridgeDispatcher and posts an event on success.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.quaralia.app.adapter.MainContactPagerAdapter;
import com.quaralia.baidumap.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import app.helper.ImChannel;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import lib.frame.core.event.EventMessage;
import mobile.framework.core.util.device.ScreenUtil;
import app.bridge.dispatch.BridgeDispatcher;
import app.frame.base.BaseFragment;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineContactFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	@BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_org)
	TextView tvOrg;
	@BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_myou)
	TextView tvMyOU;
	@BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_recent)
	TextView tvRecent;
	@BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_group)
	TextView tvGroup;
	@BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_device)
	TextView tvDevice;
	@BindView(com.quaralia.epointhandwrite.R.id.view_slide)
	View viewSlide;
	@BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.ll_slide)
	LinearLayout llSlide;
	@BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.contact_vp)
	ViewPager pagerContainer;

	/**
	 * Width in pixels of one tab and the step of the slide bar. It is the screen width divided by
	 * the tab count, recomputed in initViews and refreshTabs.
	 */
	private int slideWidth;
	/**
	 * Channel type the extra pages were last built for; null makes the next refreshTabs rebuild
	 * them.
	 */
	private String currentType;

	/**
	 * Pages in pager order. This list is handed to pagerAdapter, and onReceiveMsg calls
	 * notifyDataSetChanged after refreshTabs changes it.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private MainContactPagerAdapter pagerAdapter;

	/**
	 * 移动到指定标签
	 * 
	 * @param position
	 */
	private void moveSlide(int position)
	{
		//根据position设置页面导航标签的位置
		ViewPropertyAnimator.animate(viewSlide).setDuration(200).translationX(slideWidth * position).setListener(new Animator.AnimatorListener() {
			// Cancel and end both re-enable the labels that onAnimationStart disables, so no tab
			// can be clicked while the bar is moving. For example, at position 2 with 270 px tabs
			// the bar slides to 540 px.
			@Override
			public void onAnimationCancel(Animator animation) 
			{
				tvOrg.setEnabled(true);
				tvMyOU.setEnabled(true);
				tvRecent.setEnabled(true);
				tvGroup.setEnabled(true);
				tvDevice.setEnabled(true);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationStart(Animator animation) 
			{
				tvOrg.setEnabled(false);
				tvMyOU.setEnabled(false);
				tvRecent.setEnabled(false);
				tvGroup.setEnabled(false);
				tvDevice.setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) 
			{
				tvOrg.setEnabled(true);
				tvMyOU.setEnabled(true);
				tvRecent.setEnabled(true);
				tvGroup.setEnabled(true);
				tvDevice.setEnabled(true);
			}
		});

		// Every tab is reset to grey and only the selected one turns blue. The recent tab is hidden
		// and has no page, so pages from 2 on belong to the tabs after it. A position outside 0..3
		// leaves all tabs grey.
		int textGrey = ContextCompat.getColor(pageControl.getContext(), R.color.text_grey);
		int textBlue = ContextCompat.getColor(pageControl.getContext(), R.color.text_blue);
		tvOrg.setTextColor(textGrey);
		tvMyOU.setTextColor(textGrey);
		tvRecent.setTextColor(textGrey);
		tvGroup.setTextColor(textGrey);
		tvDevice.setTextColor(textGrey);
		// Shift past the hidden recent label: page 2 becomes case 3 (group) and page 3 becomes
		// case 4 (device).
		if (position > 1) position++;
		switch(position)
        {
			case 0:
				tvOrg.setTextColor(textBlue);
				break;
			case 1:
				tvMyOU.setTextColor(textBlue);
				break;
			case 2:
				tvRecent.setTextColor(textBlue);
				break;
			case 3:
				tvGroup.setTextColor(textBlue);
				break;
			case 4:
				tvDevice.setTextColor(textBlue);
				break;
			default:
				break;
		}
	}

	/**
	 * Called from onActivityCreated after setLayout, so the bound views exist. It hides the recent
	 * label, puts the search and sync icons at right icon slots 0 and 1, and starts with two tabs.
	 */
	public void initViews()
	{
		findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_recent).setVisibility(View.GONE);
		setTitle(com.quaralia.mobileframenew.mshield.shandong.R.string.offline_contact_title);
		getNbViewHolder().rightIcons[0].setImageResource(R.mipmap.img_search_nav_btn);
		getNbViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
		getNbViewHolder().rightIcons[1].setImageResource(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_sync_nav_btn);
		getNbViewHolder().rightIcons[1].setVisibility(View.VISIBLE);

		// A recreated view starts again from the two org pages, with no channel type's pages yet.
		fragments.clear();
		currentType = null;
		// Page order must match the tags set below, because onClick uses the tag as the page index;
		// refreshTabs adds the group and device pages from index 2.
		fragments.add(app.home.ui.OfflineContactFragment.newInstance(0));
		fragments.add(app.home.ui.OfflineContactFragment.newInstance(1));

		// Two tabs at first: weight sum 2 and, on a 1080 px screen, a 540 px slide step.
		llSlide.setWeightSum(2);

		slideWidth = ScreenUtil.getScreenWidth(getContext()) / 2;

		//设置标签为tvOrg中的数值
		tvOrg.setTag(0);
		tvMyOU.setTag(1);
		tvGroup.setTag(2);
		tvDevice.setTag(3);

		tvOrg.setOnClickListener(this);
		tvMyOU.setOnClickListener(this);
		tvGroup.setOnClickListener(this);
		tvDevice.setOnClickListener(this);
		pagerContainer.addOnPageChangeListener(this);
		// An offscreen limit of size minus one keeps every page alive; with two pages the limit is
		// 1.
		pagerContainer.setOffscreenPageLimit(fragments.size() - 1);
		pagerAdapter = new MainContactPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
		pagerContainer.setAdapter(pagerAdapter);
		pagerContainer.setCurrentItem(0, false);

		// With no stored last sync time the user must choose: confirming runs syncOrganization,
		// and declining finishes the hosting activity.
		if (TextUtils.isEmpty(ConfigManager.getConfigValue("key_lastSynTime")))
		{
			DialogHelper.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
					pageControl.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.offline_org_syn_now), true,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							syncOrganization();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							pageControl.getActivity().finish();
						}
					});
		}
	}

	/**
	 * Rebuilds the extra pages only when the channel type differs from currentType, first dropping
	 * every page after the two org pages. When the type is unchanged, tabLen stays
	 * fragments.size(). In both cases the weight sum and slideWidth are reset from tabLen, so the
	 * caller must notify the adapter afterwards.
	 */
	private void refreshTabs()
	{
		int tabLen = fragments.size();
		String type = ImChannel.getInstance().getType();
		if (!TextUtils.equals(currentType, type))
		{
			currentType = type;
			if (tabLen > 2)
			{
				fragments.removeAll(fragments.subList(2, fragments.size()));
			}
			// qim and ccim add group and device tabs, fastmsg adds only group, and any other type
			// adds neither. tabLen drives the weight and width below, e.g. 1080 / 4 = 270 px per
			// tab.
			if (TextUtils.equals(currentType, "qim") || TextUtils.equals(currentType, "ccim"))
			{
				tabLen = 4;
				tvDevice.setVisibility(View.VISIBLE);
				tvGroup.setVisibility(View.VISIBLE);
				fragments.add(OfflineChatGroupFragment.newInstance());
				fragments.add(ChatDeviceFragment.newInstance());
			}
			else if (TextUtils.equals(currentType, "fastmsg"))
			{
				tabLen = 3;
				tvDevice.setVisibility(View.GONE);
				tvGroup.setVisibility(View.VISIBLE);
				fragments.add(OfflineChatGroupFragment.newInstance());
			}
			else
			{
				tabLen = 2;
				tvDevice.setVisibility(View.GONE);
				tvGroup.setVisibility(View.GONE);
			}
		}
		llSlide.setWeightSum(tabLen);
		slideWidth = ScreenUtil.getScreenWidth(getContext()) / tabLen;
	}

	/**
	 * Shows a loading dialog and asks the contact provider through BridgeDispatcher to sync the
	 * whole organization (issynall 1). Both callbacks hide the loading dialog and check
	 * pageControl, because onDestroyView sets it to null. Success posts event 16641; failure shows
	 * the server message or a fallback text.
	 */
	public void syncOrganization()
	{
		showLoading(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_issyning));
		Map<String, String> syncParams = new HashMap<String, String>();
		syncParams.put("method", "synOrganization");
		syncParams.put("issynall", "1");
		BridgeDispatcher.getInstance().invokeByName(pageControl.getContext(), "contact.provider.serverOperation", syncParams, new ResponseCallback<JsonObject>()
		{
			@Override
			public void onResponse(JsonObject data)
			{
				hideLoading();
				if (pageControl != null) showToast(pageControl.getActivity().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_syn_success));
				EventBus.getDefault().post(new EventMessage(16641));
			}
			
			@Override
			public void onFailure(int errorCode, String errorMessage, JsonObject ext)
			{
				hideLoading();
				if (pageControl != null) showToast(TextUtils.isEmpty(errorMessage) ? pageControl.getActivity().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_syn_fail) : errorMessage);
			}
		});
	}

	/**
	 * Registers with EventBus before initViews, and onDestroyView unregisters, so each view
	 * lifetime has one registration; EventBus rejects a second register of the same subscriber.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_offline_contact_fragment);

		EventBus.getDefault().register(this);

		initViews();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		EventBus.getDefault().unregister(this);

		if (pagerAdapter != null)
		{
			pagerAdapter = null;
		}
		if (pageControl != null)
		{
			pageControl = null;
		}
	}

	/**
	 * Status 0 opens the search route, passing TAG 1 and whether the host is a
	 * CommonSearchActivity; status 1 runs a sync. The order matches the search and sync icons
	 * placed at right slots 0 and 1 in initViews.
	 */
	@Override
	public void onNbRight(View view, int status)
	{
		if (status == 0)
		{
			PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity).withInt("TAG", 1).navigation();
		}
		else if (status == 1)
		{
			syncOrganization();
		}
	}

	/**
	 * The label's tag is used as the page index, and the pager jumps there without animation;
	 * onPageSelected then moves the slide bar. A view without an Integer tag is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		Object obj = v.getTag();
		if (obj instanceof Integer)
		{
			int index = (int) obj;
			pagerContainer.setCurrentItem(index, false);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixel)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		//在滑动ViewPager时动态设置页面滑动位置
		moveSlide(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * On event code 24577 the tabs are rebuilt for the current channel type and the adapter is
	 * told the list changed. If the current page still exists, moveSlide places the bar again with
	 * the new slideWidth; otherwise the pager returns to page 0. For example, going from qim (4
	 * pages) to a type with 2 pages while on page 3 resets the pager to page 0.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(EventMessage msg)
	{
		if (24577 == msg.code)
		{
			refreshTabs();
			pagerAdapter.notifyDataSetChanged();
			if (pagerContainer.getCurrentItem() <= fragments.size() - 1)
			{
				moveSlide(pagerContainer.getCurrentItem());
			}
			else
			{
				pagerContainer.setCurrentItem(0, false);
			}
			pagerContainer.setOffscreenPageLimit(fragments.size() - 1);
		}
	}
}
