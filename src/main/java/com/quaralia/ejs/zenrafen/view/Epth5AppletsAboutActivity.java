/*
 * Shows an applet's about page, built entirely in code with no layout file. go() puts the bean
 * under "epth5bean", and onCreate reads it back before createContentView runs, because the view is
 * built from epth5Bean. The name falls back to the appid. The icon and description come only from
 * an Epth5DetailBean detail, so other detail types show at most a name and a version.
 */
package com.quaralia.ejs.zenrafen.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.Serializable;

/**
 * About page of an applet, opened from the title row of its menu: icon, name, version and
 * description from the applet's detail (extra "epth5bean").
 */
public class Epth5AppletsAboutActivity extends FrmBaseActivity {

    /**
     * A null activity does nothing. A null bean still opens the page, which then shows a blank
     * name and no other rows.
     */
    public static void go(Activity activity, Epth5Bean bean) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, Epth5AppletsAboutActivity.class);
        intent.putExtra("epth5bean", bean);
        activity.startActivity(intent);
    }

    public Epth5Bean epth5Bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof test also rejects a missing extra, leaving epth5Bean null;
        // createContentView copes with that.
        Serializable extra = getIntent().getSerializableExtra("epth5bean");
        if (extra instanceof Epth5Bean) {
            epth5Bean = (Epth5Bean) extra;
        }
        setTitle(getString(R.string.midevik_intro));
        // Must run after epth5Bean is set, since createContentView reads it once and never
        // refreshes.
        setLayout(createContentView());
    }

    public View createContentView() {
        float density = getResources().getDisplayMetrics().density;
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24dp in pixels, e.g. 72 px at density 3; the cast truncates fractions.
        int padding = (int) (24 * density);
        root.setPadding(padding, padding, padding, padding);
        scrollView.addView(root);

        // Each lookup is null-guarded, so a missing bean or detail yields nulls and the optional
        // rows are skipped.
        IEpth5DetailBean detail = epth5Bean != null ? epth5Bean.epth5Detail : null;
        String name = detail != null ? detail.getName() : null;
        String version = detail != null ? detail.getVersion() : null;
        String icon = detail instanceof Epth5DetailBean ? ((Epth5DetailBean) detail).getIcon() : null;
        String des = detail instanceof Epth5DetailBean ? ((Epth5DetailBean) detail).getDes() : null;
        // Without a bean at all, the name stays null and its TextView is blank but still added.
        if (TextUtils.isEmpty(name) && epth5Bean != null) {
            name = epth5Bean.getAppid();
        }

        ImageView iconView = new ImageView(this);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A fixed 64dp square; when there is no icon it is GONE, so it takes no space and the name
        // moves to the top.
        root.addView(iconView, new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density)));
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(this).load(icon).into(iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Always added, even with a null name, so the page never ends up without a title row.
        TextView nameView = text(name, 18, 0xFF333333);
        nameView.setPadding(0, (int) (12 * density), 0, 0);
        root.addView(nameView);

        if (!TextUtils.isEmpty(version)) {
            // The version is formatted into a string resource rather than shown raw.
            TextView versionView = text(getString(R.string.midevik_about_version, version), 13, 0xFF999999);
            versionView.setPadding(0, (int) (4 * density), 0, 0);
            root.addView(versionView);
        }

        if (!TextUtils.isEmpty(des)) {
            TextView desView = text(des, 15, 0xFF666666);
            // Unlike the centred rows, the description is left-aligned and full width, so long
            // text wraps as a paragraph.
            desView.setGravity(Gravity.START);
            desView.setPadding(0, (int) (20 * density), 0, 0);
            root.addView(desView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return scrollView;
    }

    /**
     * Sizes are in sp, so the text follows the user's font scale; every row is centred unless the
     * caller changes it.
     */
    public TextView text(String value, int sizeSp, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        return view;
    }
}
