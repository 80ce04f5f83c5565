/*
 * Connects one EjsPageView to its WebView's load, progress, history, error and request callbacks.
 * It drives the title bar's loading status, a simulated progress bar and an optional loading
 * animation, and it gives up on a load after a timeout. It keeps its own URL history to decide
 * when the back button shows. It rewrites outgoing URLs for dialling, SMS and OAuth login or
 * authorize flows, attaching session cookies in cookie auth mode, and it serves localhost image
 * URLs through Glide. notifyPageStarted arms the timeout, and notifyPageFinished or
 * notifyReceivedError cancels it; loads of BLANK_URL skip that cycle.
 */
package app.webclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.zenrafen.bean.NavStyleConfig;
import com.quaralia.ejs.jsbridge.Callback;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import lib.frame.core.event.EventMessage;
import app.core.util.AppSession;
import app.core.util.StringUtils;
import lib.frame.core.util.device.DensityUtil;
import mobile.framework.core.util.device.ScreenUtil;
import app.framework.core.util.image.BitmapCompressor;
import ejs.midevik.page.Epth5CardFragment;
import ejs.midevik.page.Epth5PageView;
import ejs.midevik.page.Epth5UrlFragment;
import midevik.page.Epth5BasePage;
import midevik.page.Epth5Source;
import app.ejs.fragment.EjsFragment;
import app.ejs.fragment.EjsPageView;
import app.webview.WebFeatureHandler;
import app.webview.WebViewHost;
import app.zenrafen.fragment.AppletsFragment;
import app.bridge.dispatch.BridgeDispatcher;
import app.framework.ui.helper.phone.PhoneIntentHelper;
import navbar.NavBar;
import navbar.PageControl;
import navbar.StatusController;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class EjsWebClient implements WebViewHost {
    /**
     * Suffixes checked by isImageUrl against the lower-cased URL, so every entry must itself be
     * lower case.
     */
    public String[] imageSuffixes = new String[] { ".bmp", ".dib", ".gif", ".jfif", ".jpe", ".jpeg", ".jpg", ".png", ".tif", ".tiff" };
	public EjsPageView page;
    public WebFeatureHandler bridge;
    public Context appContext;
	public ProgressListener progressListener;
    public ImageView loadingView;
	/**
	 * URLs recorded by recordHistory and recordHashChange. It is cleared whenever the WebView
	 * reports it cannot go back, and updateToolbarVisibility inspects its second-to-last entry.
	 */
	public List<String> history = new ArrayList();
	/**
	 * Non-null only while a timeout is pending. The posted timeout runnable compares its own timer
	 * with this field to detect that it was cancelled or replaced.
	 */
	public Timer timeoutTimer;
	public int timeoutMillis = 20000;
	/**
	 * Stays empty unless the "sso" feature is on. rewriteUrl and recordHistory use it as a URL
	 * prefix, and an empty value disables the OAuth branches.
	 */
	public String oauthBaseUrl = "";
	/**
	 * Last authorize URL seen by rewriteUrl, reloaded after a successful token refresh in place of
	 * the page URL.
	 */
	public String authorizeUrl = "";
	public String jsessionCookie = "";
	public String sidCookie = "";
	/**
	 * Null until the first history reset records whether the back icon was visible; later resets
	 * restore that visibility.
	 */
	public Boolean toolbarVisible = null;
    /**
     * Runs updateProgressBar with each message's arg1. The messages come from updateProgressBar
     * itself with arg1 -1, which forms a self-repeating 100 ms tick.
     */
    public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateProgressBar(msg.arg1);
		}
	};

    /**
     * Receives stage 0 when a page starts and stage 1 when it finishes.
     */
    public interface ProgressListener {
		void onStageChanged(int stage);
	}

	public EjsWebClient(EjsPageView page) {
		this.page = page;
		bridge = new WebBridgeImpl(page);
		appContext = page.getTitleBar().getContext().getApplicationContext();
		if (AppSession.getInstance().isFeatureEnabled("sso")) {
			oauthBaseUrl = ConfigManager.getString("oauth-rest-url");
			if (oauthBaseUrl.endsWith("rest/")) {
				oauthBaseUrl = oauthBaseUrl.substring(0, oauthBaseUrl.length() - "rest/".length());
			} else if (oauthBaseUrl.endsWith("rest")) {
				oauthBaseUrl = oauthBaseUrl.substring(0, oauthBaseUrl.length() - "rest".length());
			}
		}
		String path = ConfigManager.getString("oauth-rest-path");
		String authMode = AppSession.getInstance().getMobileAuthMode();
		// In cookie auth mode with a configured REST path, the session cookies are planted for the
		// initial page URL before anything loads.
		if (TextUtils.equals("cookie", authMode) && page.getBean() != null && !TextUtils.isEmpty(path)) {
			String url = page.getBean().pageUrl;
            // The rewritten URL is discarded; only the cookie side effect is wanted here.
            addSessionToUrl(url);
		}
	}

    // Gives up on the page after timeoutMillis and shows the failure state.
    public final void startLoadTimeout(final View view) {
        // Clears any pending timeout first, so at most one is ever active. Because cancelTimeout
        // nulls the field, a fresh Timer is created here.
        cancelTimeout();
		if (timeoutTimer == null) {
			timeoutTimer = new Timer();
		}
        // Captured in a local so the posted runnable can tell whether this timer is still the
        // current one.
        final Timer timer = timeoutTimer;
        // The period is 1 ms, but the task cancels its timer on the first run, so it effectively
        // fires once after timeoutMillis.
        timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				timer.purge();
                // Timer threads cannot touch views, so the UI work is posted to the view's thread.
                view.post(new Runnable() {
					@Override
					public void run() {
						// A stale run does nothing. This happens when cancelTimeout or a newer
						// startLoadTimeout has already replaced or nulled the field.
						if (timeoutTimer != timer) {
							return;
						}
						timeoutTimer = null;
						PageControl titleBar = page.getTitleBar();
                        if (titleBar != null) {
							titleBar.hideLoading();
							titleBar.getStatusController().setStatus(2);
						}
                        updateProgressBar(100);
                        ((WebView) view).loadUrl(WebConstants.BLANK_URL);
                        showLoading(false);
					}
				});
			}
		}, (long) timeoutMillis, 1L);
	}

	/**
	 * Works only when the ejs_show_card_loading string is "1" and the page has both a callback and
	 * a title bar. On first use it lazily adds a 37x36 dp animated ImageView centred in the title
	 * bar's llContent; later calls reuse it and only start or stop the animation.
	 */
	public final void showLoading(boolean show) {
		if (appContext != null && Boolean.valueOf("1".equals(appContext.getResources().getString(R.string.ejs_show_card_loading))).booleanValue()
				&& page.getCallback() != null && page.getTitleBar() != null) {
			if (loadingView == null) {
				loadingView = new ImageView(appContext);
				loadingView.setImageResource(R.drawable.frm_loading_first);
				loadingView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(appContext, 37.0f),
						DensityUtil.dpToPx(appContext, 36.0f));
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout) page.getTitleBar().findViewById(R.id.llContent)).addView(loadingView,
						lp);
			}
			AnimationDrawable splashAnimation = (AnimationDrawable) loadingView.getDrawable();
			if (loadingView != null && splashAnimation != null) {
				if (show) {
					loadingView.setVisibility(View.VISIBLE);
					splashAnimation.start();
				} else {
					splashAnimation.stop();
					loadingView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns the text before the first '?', for example "a/b?x=1" gives "a/b". A '?' at index 0
	 * is treated like no '?' and leaves the input unchanged.
	 */
	public final String stripQuery(String in) {
		int queryIndex = 0;
		if(in.contains("?")){
			queryIndex = in.indexOf("?");
		}
		if (queryIndex != 0) {
			return in.substring(0, queryIndex);
		}
		return in;
	}

	/**
	 * Cuts at the first '#', for example "p#h" gives "p". Null or empty input is returned as is.
	 */
	public String stripFragment(String in) {
		if (TextUtils.isEmpty(in)){
			return in;
		}
		if(in.contains("#")){
			return in.substring(0, in.indexOf("#"));
		}
		return in;
	}

	/**
	 * Removes the ";..." segment only when both ';' and '?' occur after index 0 and ';' comes
	 * first. For example "a;jsessionid=1?x" gives "a?x", while "a;j" with no query is unchanged.
	 */
	public final String stripPathParams(String in) {
		int pathParamsIndex = 0;
		if(in.contains(";")){
			pathParamsIndex = in.indexOf(";");
		}
		int queryIndex = 0;
		if(in.contains("?")){
			queryIndex = in.indexOf("?");
		}
		if (pathParamsIndex != 0 && queryIndex != 0 && pathParamsIndex < queryIndex) {
			return in.substring(0, pathParamsIndex) + in.substring(queryIndex, in.length());
		}
		return in;
	}

	@Override
	public void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public EjsPageView getPage() {
        return page;
    }

    @Override
    public WebFeatureHandler getWebFeatures() {
        return bridge;
    }

    @Override
    public void notifyPageStarted(WebView view, String url, Bitmap favicon) {
        if (null != progressListener) {
			progressListener.onStageChanged(0);
		}
		// The listener still gets stage 0 for the blank page, but no status, timeout or animation
		// is started for it.
		if (WebConstants.BLANK_URL.equals(url)) {
			return;
		}
        if (page.getTitleBar() != null) {
			page.getTitleBar().getStatusController().showLoading();
		}
		startLoadTimeout(view);
		// Card fragments never show the centred loading animation.
		if (!(page instanceof Epth5CardFragment)) {
			showLoading(true);
		}
    }

    @Override
    public List<String> getLoadingUrls() {
		return history;
	}

    @Override
    public void notifyProgress(WebView view, int newProgress) {
		// Network images stay blocked until the page reports 80%.
		if (newProgress >= 80 && view.getSettings().getBlockNetworkImage()) {
			view.getSettings().setBlockNetworkImage(false);
		}
		// Drops pending simulated ticks so real progress takes over; updateProgressBar then
		// schedules a fresh tick.
		this.progressHandler.removeCallbacksAndMessages(null);
        this.updateProgressBar(newProgress);
    }

    @Override
    public void updateTitle(String url, String title) {
        try {
			String host = Uri.parse(url).getHost();
            boolean subTitle = false;
            if (!TextUtils.isEmpty(host) && title.startsWith(host)) {
                subTitle = true;
            }
            if (!(url == null || WebConstants.BLANK_URL.equals(url) || TextUtils.equals(url, title) || subTitle)) {
                if (!(url.contains("ejs_pagetitle") || TextUtils.isEmpty(title) || page instanceof Epth5CardFragment)) {
                    page.getTitleBar().setTitle(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyPageFinished(WebView view, String url) {
        if (null != this.progressListener) {
			this.progressListener.onStageChanged(1);
		}
		EventBus.getDefault().post(new EventMessage(24592));
		if (this.page != null && (this.page instanceof Epth5PageView)) {
			Epth5PageView epth5page = (Epth5PageView) this.page;
			epth5page.hideLoading();
			Epth5Source presenter = epth5page.getPresenter();
			if (presenter != null && (presenter instanceof Epth5BasePage)) {
				PluginJsonBean pluginBean = Epth5BasePage.class.cast(presenter).getPluginCache().getBean();
				// Taken together, the condition means the page is an Epth5UrlFragment, the plugin
				// bean exists and its window's navigationBarLayoutFromStatusBar is "auto". In that
				// case the status bar area is reserved and padding is re-applied.
				if (!(epth5page == null || !(epth5page instanceof Epth5UrlFragment) || pluginBean == null
						|| !TextUtils.equals("auto", pluginBean.getWindow().getNavigationBarLayoutFromStatusBar())
						|| epth5page == null)) {
					EjsFragment urlFragment = (Epth5UrlFragment) epth5page;
					if (urlFragment != null) {
						urlFragment.reserveStatusBar = "1";
						urlFragment.adjustStatusBarPadding(true);
					}
				}
			}
		}
		// The final cleanup runs only for real pages. The blank page loaded after a timeout or
		// error must not touch the state that failure set.
		if (!WebConstants.BLANK_URL.equals(url)) {
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
			cancelTimeout();
			showLoading(false);
			if (page.getTitleBar() != null) {
				page.getTitleBar().getStatusController().hideLoading();
			}
		}
    }

	@Override
	public void notifyHistoryUpdated(WebView view, String url, boolean isReload) {
		if (!view.canGoBack()) {
			if (page != null) {
				PageControl pageControl = page.getTitleBar();
				if (pageControl != null) {
					NavBar navBar = pageControl.getNavBar();
					if (navBar != null) {
						if (toolbarVisible == null) {
							NavBar.ToolbarViewHolder viewHolder = navBar.getBackViewHolder();
							if (viewHolder != null && viewHolder.backIcon != null) {
								toolbarVisible = viewHolder.backIcon.getVisibility() == View.VISIBLE ? true : false;
							}
						} else {
							if (toolbarVisible) {
								navBar.showBackButton();
							} else {
								navBar.hideBackButton();
							}
						}
					}
				}
			}
			view.clearHistory();
			history.clear();
		}
		// Reloads and URLs without '#' go through the full history rules. Hash navigations are
		// recorded only when they differ from the last entry by fragment alone.
		if(isReload || (!url.contains("#"))){
			recordHistory(url);
		} else {
			recordHashChange(url);
		}
		updateToolbarVisibility();
	}

    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {
        // Local images are requested as http://localhost/...; Glide decodes them and feeds the bytes into a pipe.
        if (isImageUrl(url) && url.startsWith("http://localhost/")) {
            try {
                String fileUrl = url.replace("http://localhost/", "");
                if (fileUrl.startsWith("file/")) {
                    fileUrl = fileUrl.replace("file/", "file:///");
                } else if (fileUrl.startsWith("assets/")) {
                    fileUrl = fileUrl.replace("assets/", "assets://");
                }
                // The response is returned at once with the read end of the pipe. Glide's callback
                // later writes the compressed bytes and closes the write end, which ends the
                // stream. On a load failure the pipe is closed empty.
                final PipedOutputStream outputStream = new PipedOutputStream();
                final PipedInputStream is = new PipedInputStream(outputStream);
                Glide.with(appContext).asBitmap().load(fileUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            if (resource != null) {
                                byte[] bytes = BitmapCompressor.compress(resource);
                                outputStream.write(bytes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(outputStream);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        closeQuietly(outputStream);
                    }
                });
                // The MIME type is declared as image/png whatever the requested suffix.
                return new WebResourceResponse("image/png", "UTF-8", is);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning null lets the WebView load every other request itself, including requests
        // whose pipe setup threw.
        return null;
    }

	/**
	 * Matches on the URL's end, so a query defeats it; for example "a.png?x=1" is not an image.
	 */
	public boolean isImageUrl(String url) {
		for (String suffix : this.imageSuffixes) {
			if (url.toLowerCase().endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	private static void closeQuietly(PipedOutputStream stream) {
		try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public String rewriteUrl(final WebView view, String url) {
        String targetUrl = url;
		if (url.startsWith("tel:")) {
			String phoneNum = url.substring(4);
			PhoneIntentHelper.dial(view.getContext(), phoneNum);
			return "";
		} else if (url.startsWith("sms:")) {
			String phoneNum = url.substring(4);
			ScreenUtil.sendSms(view.getContext(), phoneNum);
			return "";
		} else if ("".equals(oauthBaseUrl)) {
            if (URLUtil.isValidUrl(targetUrl)) {
                return StringUtils.urlEncodeNonAscii(targetUrl);
            }
            return targetUrl;
		} else if (url.startsWith(oauthBaseUrl + "login/oauth2login")) {
			Map<String, String> bridgeObj = new HashMap();
			bridgeObj.put("method", "refreshToken");
			bridgeObj.put("isautologout", "0");
			bridgeObj.put("isforce", "1");
			BridgeDispatcher.getInstance().invokeByName(appContext, "sso.provider.serverOperation", bridgeObj, new ResponseCallback<JsonObject>() {
				@Override
				public void onResponse(JsonObject data) {
					if (TextUtils.isEmpty(authorizeUrl)) {
						view.loadUrl(StringUtils.urlEncodeNonAscii(addSessionToUrl(page.getBean().pageUrl)));
					} else {
						view.loadUrl(StringUtils.urlEncodeNonAscii(addSessionToUrl(authorizeUrl)));
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMessage, JsonObject data) {
					PageControl pageControl = page.getTitleBar();
					if (pageControl != null) {
						StatusController statusController = pageControl.getStatusController();
						if (statusController != null) {
							statusController.setStatus(1);
						}
					}
				}
			});
			return "";
		} else if ("".equals(oauthBaseUrl) || !url.startsWith(oauthBaseUrl + "rest/oauth2/authorize")) {
            if (URLUtil.isValidUrl(targetUrl)) {
                return StringUtils.urlEncodeNonAscii(targetUrl);
            }
            return targetUrl;
		} else {
			// Remembered so a later login redirect can return here after refreshing the token.
			authorizeUrl = url;
			targetUrl = addSessionToUrl(url);
            if (URLUtil.isValidUrl(targetUrl)) {
                return StringUtils.urlEncodeNonAscii(targetUrl);
            }
            return targetUrl;
		}
    }

    @Override
    public void notifyReceivedError(WebView view, String failingUrl, int errorCode, String description) {
		if (!failingUrl.endsWith("favicon.ico") || errorCode != 404) {
			page.getProgressBar().setProgress(0);
			if (!(page == null || page.getTitleBar() == null)) {
				page.getTitleBar().hideLoading();
			}
			new Callback(String.valueOf(errorCode), page.getWebView()).applyNativeError(failingUrl, description);
			// Matches the decoded failing URL against the page URL with or without a trailing
			// slash. Only a failure of the main page switches to the error state and replaces the
			// content with BLANK_URL.
			if (Uri.decode(failingUrl).equals(page.getBean().pageUrl) || Uri.decode(failingUrl).equals(page.getBean().pageUrl + "/")) {
                if (page instanceof Epth5PageView) {
					((Epth5PageView) page).onLoadFinished();
				} else {
					PageControl titleBar = page.getTitleBar();
					if (titleBar != null) {
						if (titleBar.getStatusController() != null) {
							titleBar.getStatusController().setStatus(3);
						}
					}
                    showLoading(false);
				}
                view.loadUrl(WebConstants.BLANK_URL);
            }
            cancelTimeout();
        }
    }

	/**
	 * Nulling the field also makes any already-posted timeout runnable see itself as stale.
	 */
	public final void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}

	/**
	 * Appends only when the history is non-empty and the URL differs from the last entry but
	 * matches it once fragments are stripped. For example, last "p#a" with url "p#b" is added,
	 * while "q#b" is ignored.
	 */
	public final void recordHashChange(String url) {
		if (history != null && history.size() > 0 && !TextUtils.isEmpty(url) && !WebConstants.BLANK_URL.equals(url) &&
				!TextUtils.equals(url, history.get(history.size() - 1)) &&
				TextUtils.equals(stripFragment(url), stripFragment(history.get(history.size() - 1)))) {
			history.add(url);
		}
	}

    public final void recordHistory(String url) {
		if (!TextUtils.isEmpty(url) && !WebConstants.BLANK_URL.equals(url)) {
			if (TextUtils.isEmpty(oauthBaseUrl) || !url.startsWith(oauthBaseUrl)) {
                if (!url.contains(";jsessionid=")) {
                    if (history.isEmpty() || !stripPathParams(url).startsWith(stripPathParams(this.history.get(this.history.size() - 1)))) {
                        if (!TextUtils.equals("token", AppSession.getInstance().getMobileAuthMode()) || this.history.isEmpty()) {
                            this.history.add(url);
                        } else {
                            if (!stripQuery(url).startsWith(stripQuery(this.history.get(this.history.size() - 1)))) {
                                this.history.add(url);
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Shows the back control when the WebView can go back, unless the entry before the last is an
	 * OAuth login page. For example, history ["…/mobileoauth2login", "x"] keeps it hidden. Applets
	 * pages use their left nav view and respect a "hidden" toolbar style.
	 */
	public void updateToolbarVisibility() {
		if (page != null) {
			if (page.getWebView().canGoBack() && (history.size() <= 1 || !history.get(history.size() - 2).contains("/mobileoauth2login"))) {
				if (page instanceof AppletsFragment) {
					AppletsFragment appletsFragment = (AppletsFragment) page;
					NavStyleConfig navStyleConfig = appletsFragment.getPresenter2().getEpth5Bean().navStyleConfig;
					if (navStyleConfig == null || !TextUtils.equals(navStyleConfig.getNavigationBarToolBarStyle(), "hidden")) {
						appletsFragment.getLeftNavView().setVisibility(View.VISIBLE);
					} else {
						appletsFragment.getLeftNavView().setVisibility(View.INVISIBLE);
					}
				} else if (page.getTitleBar() != null && page.getTitleBar().getNavBar() != null) {
					page.getTitleBar().getNavBar().showBackButton();
				}
			} else if (page instanceof AppletsFragment) {
				AppletsFragment appletsFragment = (AppletsFragment) page;
				NavStyleConfig navStyleConfig = appletsFragment.getPresenter2().getEpth5Bean().navStyleConfig;
				if (navStyleConfig != null && TextUtils.equals(navStyleConfig.getNavigationBarToolBarStyle(), "hidden")) {
					appletsFragment.getLeftNavView().setVisibility(View.INVISIBLE);
				}
				// Non-applet AppletsFragment pages never show the left nav view at a root page.
				if (!appletsFragment.isApplets()) {
					appletsFragment.getLeftNavView().setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	// In cookie auth mode, stores the session cookies for the url and appends the session id to authorize urls.
	public final String addSessionToUrl(String url) {
		if (!TextUtils.isEmpty(url) && TextUtils.equals("cookie", AppSession.getInstance().getMobileAuthMode())) {
			// Before API 21, CookieSyncManager must exist before CookieManager is used.
			if (Build.VERSION.SDK_INT < 21) {
				CookieSyncManager.createInstance(appContext);
			}
			String jsessionId = AppSession.getInstance().getUserToken().optString("jsessionid");
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String path = ConfigManager.getString("oauth-rest-path");
			// With an oauth-rest-path of "api", the path is normalised to "/api/" and the cookie
			// becomes "JSESSIONID=<id>;Path=/api/". With no path, the cookies carry no Path
			// attribute.
			if (TextUtils.isEmpty(path)) {
				jsessionCookie = "JSESSIONID=" + jsessionId;
				sidCookie = "sid=" + jsessionId;
			} else {
				if (!path.startsWith("/")) {
					path = "/" + path;
				}
				if (!path.endsWith("/")) {
					path = path + "/";
				}
				jsessionCookie = "JSESSIONID=" + jsessionId + ";Path=" + path;
				sidCookie = "sid=" + jsessionId + ";Path=" + path;
			}
			cookieManager.setCookie(url, jsessionCookie);
			cookieManager.setCookie(url, sidCookie);
			// Flushing persists the cookies before the URL is loaded.
			if (Build.VERSION.SDK_INT >= 21) {
				cookieManager.flush();
			} else {
				CookieSyncManager.createInstance(AppContext.getContext());
				CookieSyncManager.getInstance().sync();
			}
			if (url.contains("authorize")) {
				url = (url.replace("authorize", "authorize" + ";jsessionid=" + jsessionId)) + "&sid=" + jsessionId;
			}
		}
		return url;
	}

	/**
	 * Runs only when the page has no callback. A real value above the current one jumps the bar by
	 * 3 while the value is below 95; a value of 100 or more resets and hides the bar and stops
	 * ticking. Ticks (-1) or non-increasing values add 2 below 90, add 1 from 90 to 95, and stop
	 * above 95. For example, 50 and then 60 gives 53, after which ticks climb 55…89, 91, 92…96 and
	 * halt.
	 */
	public final void updateProgressBar(int newProgress) {
		if (page.getCallback() == null) {
			ProgressBar progressBar = page.getProgressBar();
			int currentProgress = progressBar.getProgress();
			if (newProgress == -1 || newProgress <= currentProgress) {
				if (currentProgress < 90 || currentProgress > 95) {
					if (currentProgress < 90) {
						progressBar.setProgress(currentProgress + 2);
					} else {
						return;
					}
				} else {
					progressBar.setProgress(currentProgress + 1);
				}
			} else if (newProgress >= 100) {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
				return;
			} else if (newProgress < 95) {
				progressBar.setProgress(currentProgress + 3);
			}
			// Each non-terminal call queues the next tick 100 ms later, so the bar keeps creeping
			// between real updates.
			Message message = this.progressHandler.obtainMessage();
			message.arg1 = -1;
			this.progressHandler.sendMessageDelayed(message, 100);
		}
	}
}
