package navbar;

import android.view.View;

/**
 * Status page of a page: covers the content with a picture and a message (empty, error,
 * loading). Codes: 0 none, 1 request failed, 2 timed out, 3 page failed to load. A picture
 * resource id may stand in place of a code.
 */
public interface StatusController {

    void setCode(int code);

    void setMessage(String message);

    void showMessage(int code, String message);

    void showEmpty();

    void showLoading();

    void hide();

    /** The page has loaded: the loading shown since it started goes (a status shown since stays). */
    default void hideLoading() {
    }

    void setOnRetryListener(View.OnClickListener listener);

    default void setStatus(int code) {
        if (code <= 0) {
            showEmpty();
        } else {
            showMessage(code, null);
        }
    }

    default void setState(int code) {
        setStatus(code);
    }

    default void showStatus(int code) {
        setStatus(code);
    }

    default void showStatus(int code, String message) {
        showMessage(code, message);
    }

    default void showEmpty(int code, String message) {
        showMessage(code, message);
    }

    default void hideStatus() {
        showEmpty();
    }
}
