/*
 * Adapts Glide to the Matisse ImageEngine interface. Each full-size, GIF and thumbnail load builds
 * RequestOptions, attaches them to a Glide request for the URI, and sends it into the given
 * ImageView. Full images are sized to the requested width and height at HIGH priority. Thumbnails
 * are center-cropped squares of size pixels, with the supplied drawable as placeholder.
 */
package app.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {
    @Override
    public void loadImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        // fitCenter keeps the whole image visible inside width×height, and override fixes that
        // target size instead of taking it from the view.
        RequestOptions options = RequestOptions.fitCenterTransform().override(width, height).priority(com.bumptech.glide.Priority.HIGH);
        com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(context).load(uri);
        request.apply(options);
        request.into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        // Same width and height handling as loadImage, but the request comes from asGif() and is typed
        // GifDrawable rather than Drawable.
        RequestOptions options = RequestOptions.priorityOf(com.bumptech.glide.Priority.HIGH).override(width, height);
        com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> request = Glide.with(context).asGif();
        request.load(uri);
        request.apply(options);
        request.into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int size, Drawable drawable, ImageView imageView, Uri uri) {
        RequestOptions options = RequestOptions.centerCropTransform().placeholder(drawable).override(size, size);
        // asBitmap() decodes a single still frame, shown as a size×size center crop.
        com.bumptech.glide.RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(uri);
        request.apply(options);
        request.into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int size, Drawable drawable, ImageView imageView, Uri uri) {
        // Same as loadThumbnail: GIF thumbnails also go through asBitmap, so they show one still
        // frame rather than animating.
        RequestOptions options = RequestOptions.centerCropTransform().placeholder(drawable).override(size, size);
        com.bumptech.glide.RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(uri);
        request.apply(options);
        request.into(imageView);
    }
}
