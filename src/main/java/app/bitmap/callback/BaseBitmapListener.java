/*
 * Abstract BitmapListener whose onStart does nothing, leaving only the load results to implement.
 */
package app.bitmap.callback;

public abstract class BaseBitmapListener implements BitmapListener{
    @Override
    public void onStart() {

    }
}
