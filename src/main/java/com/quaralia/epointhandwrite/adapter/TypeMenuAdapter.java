/*
 * Feeds the sign menu grid from a list of SignTypeMenuBean entries. It builds each cell in code as
 * a padded vertical LinearLayout holding the icon and then the title. Recycled cells are reused by
 * child position, so nothing is inflated again.
 */
package com.quaralia.epointhandwrite.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.epointhandwrite.bean.SignTypeMenuBean;

import java.util.List;

/**
 * Grid cells of the sign menu: the entry's icon above its title.
 */
public class TypeMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<SignTypeMenuBean> list;

    public TypeMenuAdapter(Context context, List<SignTypeMenuBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never reached for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public SignTypeMenuBean getItem(int position) {
        // Has no bounds check; positions must be below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        ImageView icon;
        TextView title;
        if (convertView == null) {
            // 12dp padding on each side, e.g. 36 px at density 3.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            icon = new ImageView(context);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            cell.addView(icon);
            cell.addView(title);
        } else {
            // A recycled view must be a cell built here, because the icon is read as child 0 and
            // the title as child 1, matching the addView order.
            cell = (LinearLayout) convertView;
            icon = (ImageView) cell.getChildAt(0);
            title = (TextView) cell.getChildAt(1);
        }
        SignTypeMenuBean bean = getItem(position);
        // getIcon is a drawable resource id, not a URL.
        icon.setImageResource(bean.getIcon());
        title.setText(bean.getTitle());
        return cell;
    }
}
