package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the map SDK's map view (com.baidu.mapapi.map.MapView), an SDK that no reachable
 * registry serves. It has no map tiles: it draws a plain background and, while the my-location
 * layer is on and has data, a dot with the current coordinates.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
        MyLocationData data = map.getLocationData();
        if (!map.isMyLocationEnabled() || data == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.rgb(0x00, 0x6c, 0xff));
        canvas.drawCircle(cx, cy, 12, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.format(java.util.Locale.US, "%.5f, %.5f", data.latitude, data.longitude), cx, cy + 48, paint);
    }
}
