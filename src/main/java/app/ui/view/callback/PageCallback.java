package app.ui.view.callback;

import android.view.ViewGroup;

/**
 * Host of an embedded web page (a card): the page puts its loading and error views into the
 * host's content container. A page with a callback runs in embedded mode.
 */
public interface PageCallback {

    ViewGroup getContentContainer();
}
