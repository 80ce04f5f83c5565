package app.frame.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Image downloader for universal-image-loader that sends the user's Authorization header with
 * each network image request, so images served by the platform behind login load too.
 */
public class ImageDownloader extends BaseImageDownloader {

    public ImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        String authorization = ApiClient.getAuthorization();
        if (!TextUtils.isEmpty(authorization)) {
            connection.setRequestProperty("Authorization", authorization);
        }
        return connection;
    }
}
