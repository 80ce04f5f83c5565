/*
 * Shows intro pages in a ViewPager, one centre-cropped, full-size ImageView per URL, built in the
 * constructor and reused for the adapter's lifetime. instantiateItem adds the page's view, starts
 * loading its image and wires taps to the optional PageClick listener. destroyItem removes that
 * same view.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 描述：指引页的adapter
 */
public class IntroAdapter extends PagerAdapter {

    public IntroAdapter.PageClick pageClickListener;

    public final ImageView[] imageViews;
    public final String[] imageUrls;

    public IntroAdapter(Context context, String[] imageUrls) {
        this.imageUrls = imageUrls;
        // One view per URL; an empty array gives no pages.
        imageViews = new ImageView[imageUrls.length];

        for (int i = 0; i < imageUrls.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // -1 is MATCH_PARENT for both width and height.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            imageViews[i] = imageView;
        }
    }

    public void setPageClickListener(IntroAdapter.PageClick pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews[position]);

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = imageViews[position];
        container.addView(view, 0);
        // The image is requested again each time the page is instantiated.
        ImageLoader.getInstance().displayImage(imageUrls[position], view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    // The listener is read at tap time, so it may be set after the pages exist.
                    pageClickListener.onPageClick(v, position);
                }
            }
        });
        return view;
    }

    public interface PageClick {
        /**
         * 点击事件
         */
        void onPageClick(View v, int position);
    }
}
