package app.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import d.b.a.c_2;
import d.b.a.s.e_2;
import d.w.a.d.a_2;

/**
 * Every method builds a new options object per call, so the size or drawable passed to one call
 * never carries into another. Each method attaches its options before m(imageView), its last call.
 */
public class GlideImageLoader implements a_2 {
    @Override
    public void a(Context context, int width, int height, ImageView imageView, Uri uri) {
        e_2 options = e_2.q().g0(width, height).j0(d.b.a.g_2.HIGH);
        d.b.a.i_2<Drawable> request = c_2.w(context).q(uri);
        request.b(options);
        request.m(imageView);
    }

    @Override
    public void b(Context context, int width, int height, ImageView imageView, Uri uri) {
        // Same width and height handling as a, but the request comes from l() and is typed
        // d.b.a.o.p.g.c_2 rather than Drawable.
        e_2 options = e_2.k0(d.b.a.g_2.HIGH).g0(width, height);
        d.b.a.i_2<d.b.a.o.p.g.c_2> request = c_2.w(context).l();
        request.o(uri);
        request.b(options);
        request.m(imageView);
    }

    @Override
    public void c(Context context, int size, Drawable drawable, ImageView imageView, Uri uri) {
        // Both sides take the one size argument, so the requested area is always square. Method d
        // builds exactly the same request.
        e_2 options = e_2.d().i0(drawable).g0(size, size);
        d.b.a.i_2<Bitmap> request = c_2.w(context).j();
        request.o(uri);
        request.b(options);
        request.m(imageView);
    }

    @Override
    public void d(Context context, int size, Drawable drawable, ImageView imageView, Uri uri) {
        e_2 options = e_2.d().i0(drawable).g0(size, size);
        d.b.a.i_2<Bitmap> request = c_2.w(context).j();
        request.o(uri);
        request.b(options);
        request.m(imageView);
    }
}
