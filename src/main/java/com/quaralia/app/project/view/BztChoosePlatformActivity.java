/*
 * Searchable list of platforms the user can switch to. On create it reads tabGuid and asks the
 * location bridge for coordinates, and the presenter then loads platforms for them.
 * onPlatformsLoaded fills allPlatforms and the displayed platforms list and sets up the adapter.
 * Searching filters allPlatforms into platforms and hides the letter side bar, and clearing the
 * search restores the full list. A tapped row goes to the presenter, whose onPlatformSelected
 * callback saves the choice in ConfigManager, requests the tab list and closes the screen.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.bridge.dispatch.BridgeDispatcher;
import app.home.contract.PlatformSelectListener;
import app.ui.binding.BztChoosePlatformBinding;

import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.impl.IBztChoosePlatform;
import com.quaralia.app.project.presenter.BztChoosePlatformPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.JsonObject;

import d.f.a.l.portal.PortalAdapter;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import navbar.SearchNavBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/activity/choosePlatform")
public class BztChoosePlatformActivity extends CommonSearchActivity implements PlatformSelectListener {

    public BztChoosePlatformBinding binding;
    public IBztChoosePlatform.IPresenter presenter;
    /**
     * The list the adapter shows. filterPlatforms refills it in place, so the adapter keeps the
     * same instance and click positions index into it.
     */
    public List<PlatformBean> platforms = new ArrayList<>();
    /**
     * Unfiltered source for every search.
     */
    public List<PlatformBean> allPlatforms = new ArrayList<>();
    public PortalAdapter adapter;
    public String tabGuid = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztChoosePlatformBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setLayout(view);
        // Replaces the back icon with a close icon and hides the voice search button.
        getNbViewHolder().backIcon.setImageResource(R.mipmap.bzt_img_nav_btn_closed_icon);
        ((SearchNavBar) pageControl.getNbBar()).voiceButton.setVisibility(View.GONE);

        if(getIntent().hasExtra("tabGuid")){
            tabGuid = getIntent().getStringExtra("tabGuid");
        }
        // The presenter must exist before setupSideBar, which starts the location request whose
        // callbacks use it.
        presenter = new BztChoosePlatformPresenter(pageControl, this,tabGuid);

        setupSideBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter = null;
        }
        if(platforms != null){
            platforms.clear();
            platforms = null;
        }
        if(allPlatforms != null){
            allPlatforms.clear();
            allPlatforms = null;
        }
    }

    public final void setupSideBar() {
        binding.sideBar.setTextView(binding.tvLetter);
        binding.sideBar.setOnTouchingLetterChangedListener(s -> {
            // Scrolls to the first row for the touched letter; the adapter returns -1 when no row
            // has that letter, and the list then stays where it is.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                if (binding.recyclerView.getLayoutManager() != null) {
                    binding.recyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });

        loadLocation();

        ((SearchNavBar) pageControl.getNbBar()).searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty query is consumed with a toast; otherwise returning false lets the
                // default search handling run.
                if (v.getText().length() == 0) {
                    toast(getResources().getString(R.string.bzt_please_input_portal));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onNbSearch(String searchText) {
        super.onNbSearch(searchText);
        // The filter uses the inherited searchText field, which super.onNbSearch has just set.
        filterPlatforms(this.searchText);
    }

    @Override
    public void onNbSearchClear() {
        // Clearing also shows the side bar again, because filterPlatforms hides it after every
        // filter.
        filterPlatforms("");
        ((SearchNavBar) pageControl.getNbBar()).voiceButton.setVisibility(View.GONE);
        binding.sideBar.setVisibility(View.VISIBLE);
    }

    public final void filterPlatforms(String searchText) {
        platforms.clear();
        // The match is a case-sensitive substring test on the name, and entries sorted under 荐 are
        // left out of search results. For example, the query "Ji" matches a name containing "Ji"
        // but not one containing only "ji".
        if(TextUtils.isEmpty(searchText)){
            platforms.addAll(allPlatforms);
        }else{
            for(PlatformBean platformBean : allPlatforms){
                String platformName = platformBean.getPlatformname();
                if(!"荐".equals(platformBean.getSortLetters()) && platformName.contains(searchText)){
                    platforms.add(platformBean);
                }
            }
        }

        // The adapter receives the query along with the filtered list.
        adapter.setData(platforms, searchText);
        if (platforms.size() > 0) {
            binding.emptyView.setVisibility(View.GONE);
        } else {
            binding.emptyView.setVisibility(View.VISIBLE);
        }
        binding.sideBar.setVisibility(View.GONE);
    }

    public final void loadLocation() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "location");
        // Each coordinate starts empty and is filled only when its key is present; longitude is
        // passed to the presenter before latitude.
        BridgeDispatcher.getInstance().invokeByName(getContext(), "baidumap.provider.location", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                String lat = "";
                String longt = "";
                if (data.has("latitude")) {
                    lat = data.get("latitude").getAsString();
                }
                if (data.has("longitude")) {
                    longt = data.get("longitude").getAsString();
                }
                if (presenter != null) {
                    presenter.getplatforms(Double.parseDouble(longt), Double.parseDouble(lat), tabGuid);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                // Without a location the platforms are still requested, with 0, 0 as the
                // coordinates.
                if (presenter != null) {
                    presenter.getplatforms(0,0, tabGuid);
                }
            }
        });
    }

    @Override
    public void onPlatformsLoaded(List<PlatformBean> platformList) {
        hideLoading();
        if (platformList != null) {
            // Both lists get the loaded entries. The adapter is created only once around platforms
            // and is later just notified, and the click listener is set again on each load.
            platforms.clear();
            allPlatforms.addAll(platformList);
            platforms.addAll(platformList);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            binding.recyclerView.setLayoutManager(linearLayoutManager);
            if (adapter == null) {
                adapter = new PortalAdapter(getContext(), platforms);
            } else {
                adapter.notifyDataSetChanged();
            }

            binding.recyclerView.setAdapter(adapter);

            // The position indexes platforms, the currently filtered list, so the code sent
            // belongs to the row that was tapped.
            adapter.setOnPortalClickListener((v, position) -> {
                if (presenter != null) {
                    presenter.selectplatform(position, platforms.get(position).getPlatformcode());
                }
            });
        }
    }

    @Override
    public void onPlatformSelected(int position) {
        // The choice is saved as three config values: a success flag, the platform name and the
        // platform code. The tab list request starts before finish closes the screen.
        if (position != -1) {
            if (platforms != null) {
                ConfigManager.setConfigValue("change_portal_success", "1");
                ConfigManager.setConfigValue("ejs_lastplatformname", platforms.get(position).getPlatformname());
                ConfigManager.setConfigValue("ejs_platformcode", platforms.get(position).getPlatformcode());
                presenter.getTabList();
                finish();
            }
        }
    }
}
