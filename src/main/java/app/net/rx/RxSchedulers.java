package app.net.rx;

import app.net.callback.LoadingView;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers that run a request on the io scheduler and deliver its results on the main thread,
 * optionally showing a loading view for as long as the request runs.
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return applySchedulers(true);
    }

    /**
     * @param observeOnMain true delivers results on the main thread; false leaves them on the io
     *                      thread the request ran on
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(boolean observeOnMain) {
        if (observeOnMain) {
            return upstream -> upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return upstream -> upstream.subscribeOn(Schedulers.io());
    }

    public static <T> ObservableTransformer<T, T> io() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> main() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> mainThread() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> transformer() {
        return applySchedulers();
    }

    /**
     * Like applySchedulers, and shows the view's loading on the main thread at subscription; it is
     * hidden when the request ends, fails or is disposed. A null view shows nothing.
     */
    public static <T> ObservableTransformer<T, T> applyLoading(final LoadingView view) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (view != null) {
                        view.showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                });
    }

    public static <T> ObservableTransformer<T, T> applyWithLoading(LoadingView view) {
        return applyLoading(view);
    }

    public static <T> ObservableTransformer<T, T> withLoading(LoadingView view) {
        return applyLoading(view);
    }
}
