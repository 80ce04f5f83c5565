/*
 * Binds each POI row to its bean, taken from the adapter's own list at the given position and cast
 * to PoiInfoBean, so that list must hold only PoiInfoBean objects. The row shows the name, an
 * address line and a check icon for selected items.
 */
package com.quaralia.baidumap.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.baidumap.R;
import com.quaralia.baidumap.bean.PoiInfoBean;
import com.quaralia.baidumap.widget.recyclerview.CommonAdapter;
import com.quaralia.baidumap.widget.recyclerview.base.ViewHolder;

import java.util.List;

public class PoiListAdapter extends CommonAdapter {
    public PoiListAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        TextView nameTv = holder.getView(R.id.tv_name);
        TextView addressTv = holder.getView(R.id.tv_address);
        ImageView selectIv = holder.getView(R.id.img_position_select);

        PoiInfoBean infoBean = (PoiInfoBean) getDatas().get(position);
        nameTv.setText(infoBean.poiInfo.name);
        // The address line is the address, then the name, then a fixed suffix meaning "nearby".
        addressTv.setText(infoBean.poiInfo.address + infoBean.poiInfo.name + "附近");
        if (infoBean.isSelect) {
            selectIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row content does not shift
            // when the selection changes.
            selectIv.setVisibility(View.INVISIBLE);
        }
    }
}
