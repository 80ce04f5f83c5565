/*
 * Shows the contact list by hosting a ContactFragment in the base content area. The "type" extra
 * picks the title and is passed on to the fragment together with an optional department guid and
 * name. The nav bar gets a right icon that returns to the main page, and the search bar opens the
 * search page. A back press goes to the fragment first, so the user moves up the department tree
 * before the activity closes.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.helper.ViewLayouts;
import app.helper.ViewStyles;
import navbar.NavigationHelper;

public class ContactActivity extends FrmBaseActivity {

    public ContactFragment contactFragment;
    public NavigationHelper searchBar;

    /**
     * Starts the list in the mode given by type. No department extras are set, so the fragment
     * receives null for them.
     */
    public static void go(Context context, int type) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Opens the list at a given department. Type is fixed to 3, which gives the tab_contact title
     * in onCreate.
     */
    public static void go(Context context, String ouGuid, String ouName) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("ouguid", ouGuid);
        intent.putExtra("ouname", ouName);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragment's handleBackPressed returns false when it did not handle the key. Only then
        // does the activity close; the same happens if no fragment exists yet.
        if (contactFragment != null) {
            if (!contactFragment.handleBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses the title from the type extra, which defaults to 0 when missing: 0 gives
        // org_topou, 1 gives choose_person_mydept, and any other value (2, or 3 from the
        // department launcher) gives tab_contact.
        setTitle((getIntent().getIntExtra("type", 0) == 0 ? com.quaralia.mobileframenew.mshield.shandong.R.string.org_topou : getIntent().getIntExtra("type", 0) == 1 ? com.quaralia.mobileframenew.mshield.shandong.R.string.choose_person_mydept : com.quaralia.mobileframenew.mshield.shandong.R.string.tab_contact));
        setupContent();

    }


    public final void setupContent() {
        // Right nav button returns to the main page
        NbImageView drawable = pageControl.getNbBar().getViewHolder().rightIcons[0];
        Glide.with(this).asBitmap().apply(RequestOptions.centerCropTransform()).load(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.contacts_nav_btn_backhome).into(drawable);
        // Clears any tint so the loaded bitmap shows in its own colors.
        drawable.clearColorFilter();
        drawable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.getsInstance().build("/activity/mainActivity")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                        .navigation(getActivity());
            }
        });
        drawable.setVisibility(View.VISIBLE);
        pageControl.getNbBar().refresh();
        searchBar = new NavigationHelper(pageControl);
        LinearLayout searchContainer = (LinearLayout) searchBar.rootView.findViewById(R.id.llSearch);
        // Gives the search box a 20dp margin on both the start and end sides.
        ViewLayouts.setMarginDp(searchContainer, 20, Gravity.START);
        ViewLayouts.setMarginDp(searchContainer, 20, Gravity.END);
        ViewStyles.resetDefaults(searchBar);
        ViewStyles.setPadding(searchBar, ContextCompat.getColor(FrmApplication.getInstance(), com.quaralia.mobileframenew.mshield.shandong.R.color.main_fragment_grey_background), -1);
        searchBar.etSearch.setHint(getString(R.string.search_contact_dept_hint));
        searchBar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search page always opens with an empty keyword. fromSearchPage is true only
                // when this activity's context is a CommonSearchActivity.
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 0).navigation(getActivity());
            }
        });

        View contentView = findViewById(R.id.baseContent);
        contentView.setBackgroundResource(R.color.base_bg);

        // When the activity is recreated, the fragment manager may already hold the fragment in
        // baseContent. Reusing it avoids stacking a second ContactFragment on top of the first.
        if (getSupportFragmentManager().findFragmentById(R.id.baseContent) instanceof ContactFragment) {
            contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(R.id.baseContent);
        } else {
            // ouguid and ouname are null when started through go(context, type). newInstance then
            // leaves them out of the arguments.
            contactFragment = ContactFragment.newInstance(getIntent().getIntExtra("type", 0), getIntent().getStringExtra("ouguid"), getIntent().getStringExtra("ouname"), true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.baseContent, contactFragment);
            transaction.commit();
        }
    }
}
