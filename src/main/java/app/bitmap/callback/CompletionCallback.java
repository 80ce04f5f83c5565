/*
 * Two-step completion callback; the nested DefaultCallback supplies an empty onStart, so
 * implementers override only onSuccess.
 */
package app.bitmap.callback;

public interface CompletionCallback {
    public abstract void onSuccess();
    public abstract void onStart();

     abstract class DefaultCallback implements CompletionCallback {
        @Override
        public void onStart() {

        }
    }
}
