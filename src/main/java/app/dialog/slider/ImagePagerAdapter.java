/*
 * Feeds a ViewPager with images from drawable resource ids, one page per id. All ImageViews are
 * built up front in the constructor and reused, so each position keeps the same view object. That
 * view also serves as the page key checked in isViewFromObject. Images load through Glide when a
 * page is instantiated, with the same placeholder shown while loading and on error.
 */
package app.dialog.slider;

import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.mobileframenew.mshield.shandong.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.jetbrains.annotations.NotNull;

public class ImagePagerAdapter extends PagerAdapter {

    public Context context;
    public final int[] imageIds;
    public final ImageView[] imageViews;

    public ImagePagerAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        imageViews = new ImageView[imageIds.length];
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews[i] = imageView;
        }
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object o) {
        return view == o;
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        ImageView imageView = imageViews[position];
        // The cached view is added at index 0 and removed again in destroyItem, while it stays in
        // the array for the next time the position is shown.
        container.addView(imageView, 0);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.img_init_bg).error(R.mipmap.img_init_bg);
        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageIds[position]);
        requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
        container.removeView(imageViews[position]);
    }
}
