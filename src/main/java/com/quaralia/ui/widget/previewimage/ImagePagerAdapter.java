package com.quaralia.ui.widget.previewimage;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.List;

/**
 * One full-screen picture per page, loaded with the given Glide request manager. A path that
 * starts with a scheme (http:, content:, file:, ...) is loaded as a URI, any other one as a local
 * file.
 */
public class ImagePagerAdapter extends PagerAdapter {
    public final RequestManager requestManager;
    public final List<String> paths;

    /**
     * The list is kept, not copied, so changes to it show after notifyDataSetChanged.
     */
    public ImagePagerAdapter(RequestManager requestManager, List<String> paths) {
        this.requestManager = requestManager;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        String path = paths.get(position);
        Uri uri = Uri.parse(path);
        Object model = uri.getScheme() != null ? uri : new File(path);
        requestManager.load(model).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
