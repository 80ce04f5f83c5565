/*
 * Manages the on-disk package of one mini-program, chosen by appid and kept apart by the debug
 * flag. It resolves a live directory, a staging directory for newly unzipped packages, and
 * whichever of the live directory or its direct subdirectories holds plugin.json. It reads and
 * parses plugin.json with Gson on first use and keeps the result in pluginJson until
 * clearPluginJson. resolvePagePath turns an Epth5Bean into an absolute local page path and falls
 * back to buildPageUrl when that path holds no existing .html file. moveUnzippedPackage replaces
 * the live package with the staged one.
 */
package midevik.cache;

import android.text.TextUtils;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.google.gson.Gson;

import app.core.context.AppContext;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;

/**
 * 小程序缓存数据
 */
public class Epth5Cache {

    /**
     * appid and debug pick this cache's directory, and when checkAppid is true an Epth5Bean must
     * carry the same appid and debug flag or path building returns "".
     */
    public final String appid;
    public final boolean debug;
    public final Gson gson;

    /**
     * Stays null after a failed read, so the next getPluginJson tries the file again.
     */
    public PluginJsonBean pluginJson;

    public Epth5Cache(String appid, boolean debug) {
        this.appid = appid;
        this.debug = debug;
        gson = new Gson();
    }

    /**
     * Debug packages live under a sibling root with a ".debug" suffix, so debug and release
     * packages of the same appid never share files.
     */
    public static String getCacheRoot(boolean debug) {
        String path = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "MIDEVIK_Caches";
        if (debug) {
            path = path + ".debug";
        }
        return path;
    }

    /**
     * 返回页面url
     */
    public String getPageUrl(Epth5Bean epth5Bean) {
        return resolvePagePath(epth5Bean, true);
    }

    /**
     * 根据资源包，得到h5加载路径
     */
    public String resolvePagePath(Epth5Bean epth5Bean, boolean checkAppid) {
        if (checkAppid) {
            if (!TextUtils.equals(epth5Bean.getAppid(), appid) || epth5Bean.isDebug() != debug) {
                return "";
            }
        }

        File pluginDir = getPluginDir();
        // The trailing '/' is trimmed so every later segment can be appended with exactly one
        // leading '/'.
        StringBuilder sb = new StringBuilder(StringsKt.trimEnd(pluginDir.getAbsolutePath(), '/'));

        Epth5UriBean epth5UriBean = epth5Bean.epth5UriBean;

        boolean hasIndexPage = !TextUtils.isEmpty(epth5UriBean.getIndexPage());

        // With no index page in the launch URI, the indexURL from plugin.json is used, but only if
        // it parses and yields a non-empty index page.
        if (!hasIndexPage) {
            // 从pluginJsonBean中，再获取一次indexURL
            PluginJsonBean pluginJson = getPluginJson();
            if (pluginJson != null) {
                String indexURL = pluginJson.getIndexURL();
                Epth5UriBean fromPluginJson = Epth5UriBean.parse(indexURL);
                if (fromPluginJson != null && !TextUtils.isEmpty(fromPluginJson.getIndexPage())) {
                    epth5UriBean = fromPluginJson;
                }
            }
        }
        String path = epth5Bean.path;
        if (!TextUtils.isEmpty(path)) {
            // An absolute path is taken as relative to the package root, e.g. "/pages/a.html"
            // becomes <pluginDir>/pages/a.html.
            if (path.startsWith("/")) {// 绝对路径
                sb.append(path);
            } else {
                String indexPage = epth5UriBean.getPath();
                if (path.contains(".html")) {
                    // An .html path is resolved against the index page's directory, e.g. index
                    // "pages/index.html" with path "detail.html" gives
                    // <pluginDir>/pages/detail.html. An index with no '/' cuts down to an empty
                    // directory.
                    if (indexPage.contains(".html")) {
                        indexPage = indexPage.substring(0, Math.max(0, indexPage.lastIndexOf('/')));// 裁剪
                    }
                    sb.append('/').append(StringsKt.trim(indexPage, '/'));
                    sb.append('/').append(path);
                } else if (path.startsWith("#")) {
                    sb.append('/').append(StringsKt.trim(indexPage, '/'));
                    sb.append(path);
                } else {
                    sb.append('/').append(StringsKt.trim(epth5UriBean.getPath(), '/'));
                    String anchorPath = epth5UriBean.getAnchorPath();
                    if (!TextUtils.isEmpty(anchorPath)) {
                        sb.append('#').append(anchorPath);
                    }
                }
            }
        } else {// 没有自定义path
            sb.append('/').append(StringsKt.trim(epth5UriBean.getPath(), '/'));
            String anchorPath = epth5UriBean.getAnchorPath();
            if (!TextUtils.isEmpty(anchorPath)) {
                sb.append('#').append(anchorPath);
            }
        }

        // The bean's extraData wins, and the URI's query is used only when it is empty.
        String extraData = epth5Bean.extraData;
        if (TextUtils.isEmpty(extraData)) {
            extraData = epth5UriBean.getQuery();
        }
        if (!TextUtils.isEmpty(extraData)) {
            // '&' is used if the URL already holds a '?', for example one inside the anchor.
            // Leading and trailing '?' and '&' are trimmed from the data so the joint never
            // doubles.
            if (sb.indexOf("?") > 0) {
                sb.append('&');
            } else {
                sb.append('?');
            }
            sb.append(StringsKt.trim(extraData, '?', '&'));
        }

        String url = sb.toString();

        // Only the part up to and including the first ".html" (5 characters) is checked as a file,
        // so query and anchor are ignored. With no such file, the path is rebuilt by buildPageUrl
        // without the appid check.
        int htmlIndex = url.indexOf(".html");
        if (htmlIndex > -1) {
            String htmlFilePath = url.substring(0, htmlIndex + 5);
            File htmlFile = new File(htmlFilePath);
            if (htmlFile.exists()) {// url中有代表文件路径的html
                return url;
            }
        }

        return buildPageUrl(epth5Bean, false);
    }

    /**
     * 根据Bean，拼接需要加载的url
     */
    @Deprecated
    public String buildPageUrl(Epth5Bean bean, boolean checkAppid) {
        // Sources are tried in order: bean.path, then the URI's index page, then plugin.json's
        // indexURL. A value starting with '#' only fills the anchor, so the search still continues
        // for a file part, e.g. bean.path "#/a" with index page "index.html" gives
        // <pluginDir>/index.html#/a.
        if (checkAppid) {
            if (!TextUtils.equals(bean.getAppid(), appid) || bean.isDebug() != debug) {
                return "";
            }
        }

        String indexPage = bean.epth5UriBean.getIndexPage();
        // 获取page
        String path = "";
        String appletPathWithQuery = "";
        if (TextUtils.isEmpty(appletPathWithQuery) && !TextUtils.isEmpty(bean.path)) {
            if (bean.path.startsWith("#")) {
                path = bean.path;
            } else {
                appletPathWithQuery = bean.path;
            }
        }
        if (TextUtils.isEmpty(appletPathWithQuery) && !TextUtils.isEmpty(indexPage)) {
            if (indexPage.startsWith("#")) {
                path = indexPage;
            } else {
                appletPathWithQuery = indexPage;
            }
        }

        if (TextUtils.isEmpty(appletPathWithQuery)) {// 还是没有，则从缓存信息读取
            PluginJsonBean pluginJson = getPluginJson();
            if (pluginJson != null) {
                String indexURL = pluginJson.getIndexURL();
                // If indexURL parses, its index page replaces it; if it does not parse, the raw
                // string is used as is.
                Epth5UriBean fromPluginJson = Epth5UriBean.parse(indexURL);
                if (fromPluginJson != null) {
                    indexURL = fromPluginJson.getIndexPage();
                }

                if (!TextUtils.isEmpty(indexURL)) {
                    if (indexURL.startsWith("#")) {
                        path = indexURL;
                    } else {
                        appletPathWithQuery = indexURL;// 受PluginJson中的indexURL格式影响
                    }
                }
            }
        }

        File pluginDir = getPluginDir();
        String fileName = StringsKt.trimEnd(pluginDir.getAbsolutePath(), '/');
        if (!TextUtils.isEmpty(appletPathWithQuery)) {
            // 去掉打开小程序的时候，可能传入路径中的///
            fileName += "/" + StringsKt.trim(appletPathWithQuery, '/');
        }
        if (!TextUtils.isEmpty(path)) {
            fileName += path;
        }

        // Returns "" when no file part or anchor was found, so callers can treat an empty result
        // as nothing to open.
        if (TextUtils.equals(pluginDir.getAbsolutePath(), fileName)) {
            return "";
        }
        // Unlike resolvePagePath, extraData is appended untrimmed and there is no fallback to the
        // URI query.
        String extraData = bean.extraData;
        if (!TextUtils.isEmpty(extraData)) {
            if (fileName.contains("?")) {
                fileName += "&" + extraData;
            } else {
                fileName += "?" + extraData;
            }
        }
        return fileName;
    }

    public File getPluginJsonFile() {
        // Follows getPluginDir, so the result may point into a subdirectory of the app cache
        // directory.
        return new File(getPluginDir(), "plugin.json");
    }

    /**
     * 更新的时候，从服务端获取到资源包，先解压的目录
     */
    public File getUnzippingDir() {
        // Staging directory "<root>/<appid>_unzipping", a sibling of the live directory, where a
        // downloaded package is unzipped before it is moved into place.
        String root = getCacheRoot(debug);
        String separator = File.separator;
        return new File(root + separator + separator + appid + "_unzipping" + separator);
    }

    public void clearPluginJson() {
        pluginJson = null;
    }

    public PluginJsonBean getPluginJson() {
        // A missing file or bad JSON is only printed, and null is returned.
        if (pluginJson == null) {
            try {
                File pluginJsonFile = getPluginJsonFile();
                String jsonStr = FilesKt.readText(pluginJsonFile, Charsets.UTF_8);
                pluginJson = gson.fromJson(jsonStr, PluginJsonBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pluginJson;
    }

    public File getPluginDir() {
        // Search order is the app directory first, then its direct subdirectories in listFiles
        // order, and the first one holding plugin.json wins. Only one level is searched, and the
        // app directory is returned even if it does not exist.
        File appletDir = getAppCacheDir();
        // 部分小程序可能不在根目录需要遍历一次找到plugin.json
        ArrayList<File> files = new ArrayList<>();
        files.add(appletDir);// 放在首位
        if (appletDir.exists() && appletDir.isDirectory()) {
            File[] arr = appletDir.listFiles();
            for (File file : arr) {
                if (file.isDirectory()) {
                    files.add(file);
                }
            }
        }
        for (File dir : files) {
            if (!dir.isDirectory()) {
                continue;
            }
            File pluginJsonFile = new File(dir, "plugin.json");
            if (pluginJsonFile.exists()) {
                return dir;
            }
        }
        return appletDir;
    }

    public File getAppCacheDir() {
        String root = getCacheRoot(debug);
        String separator = File.separator;
        return new File(root + separator + separator + appid + separator);
    }

    /**
     * 解压目录中是否有文件
     */
    public boolean hasUnzippedPackage() {
        File dir = getUnzippingDir();
        // True only if the staging directory exists and has at least one entry.
        return dir.exists() && dir.list().length > 0;
    }

    /**
     * 是否已经缓存跟小程序内容有关的plugin.json
     */
    public boolean isPluginCached() {
        // Needs both the app directory and a plugin.json file at getPluginDir's location.
        return getAppCacheDir().exists() && getPluginJsonFile().isFile();
    }

    public boolean hasUnzippedContent() {
        // Same answer as isStale.
        return hasUnzippedPackage();
    }

    /**
     * A newer package is unzipped and waits to replace the one in use.
     */
    public boolean isStale() {
        return hasUnzippedPackage();
    }

    public boolean commitUnzipping() {
        return moveUnzippedPackage();
    }

    public PluginJsonBean getBean() {
        // Plain delegate to getPluginJson, like getPluginJsonBean.
        return getPluginJson();
    }

    public PluginJsonBean getPluginJsonBean() {
        return getPluginJson();
    }

    public String getPagePath(Epth5Bean epth5Bean) {
        return getPageUrl(epth5Bean);
    }

    /**
     * 从解压目录，移动到使用目录
     */
    public boolean moveUnzippedPackage() {
        // Steps run in order: delete the live package, rename the staging directory onto it, then
        // delete what is left of the staging directory. The result is false if there is no staging
        // directory or if the delete or rename fails.
        File unzippingDir = getUnzippingDir();
        boolean existDir = unzippingDir.exists();
        if (!existDir) {
            return false;
        }
        File pluginDir = getPluginDir();
        boolean moved = false;
        if (FilesKt.deleteRecursively(pluginDir)) {
            moved = unzippingDir.renameTo(pluginDir);
        }
        if (moved) {
            moved = FilesKt.deleteRecursively(unzippingDir);
        }
        return moved;
    }
}
