/*
 * Shows a pager of plain strings, one inflated page per entry. Each page's TextView gets the
 * string at that position. bindTitle is left empty, so no title text is set from the items.
 */
package com.quaralia.ui.widget.banner.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.widget.banner.lib.widget.banner.BaseIndicatorBanner;

public class SimpleTextBanner extends BaseIndicatorBanner<String,SimpleTextBanner>{

    public SimpleTextBanner(Context context) {
        this(context,null);
    }

    public SimpleTextBanner(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SimpleTextBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public Pair<View, ViewGroup.LayoutParams> createItemView(int position) {
        View inflate = View.inflate(context, R.layout.frm_banner_adapter_simple_text, null);
        TextView tv = (TextView) inflate.findViewById(R.id.tv);
        // The string is shown as is; there is no empty-string check like the one in the image
        // banner.
        tv.setText(dataList.get(position));
        return new Pair<>(inflate, null);
    }

    /**
     * Left empty, so the title view the base class passes in is not changed for any position.
     */
    @Override
    public void bindTitle(TextView tv, int position) {

    }

}
