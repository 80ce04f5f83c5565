package mobile.frame.core.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.core.context.AppContext;

/**
 * Shows a person's avatar: the photo when there is a url, otherwise (and while a photo fails) a
 * coloured head with the last two characters of the name in headText. A photo url is kept as the
 * image view's tag, so a late load for a reused view changes nothing.
 */
public class UserAvatarHelper {

    /**
     * Background of the text head.
     */
    public static final int HEAD_COLOR = 0xFF4A8CF7;

    public static void setAvatar(ImageView avatar, TextView headText, String name, String photoUrl) {
        show(avatar, headText, name, photoUrl, -1, 0);
    }

    public static void showAvatar(ImageView avatar, TextView headText, String name, String photoUrl) {
        show(avatar, headText, name, photoUrl, -1, 0);
    }

    public static void load(ImageView avatar, TextView headText, String name, String photoUrl) {
        show(avatar, headText, name, photoUrl, -1, 0);
    }

    public static void loadHead(ImageView avatar, TextView headText, String name, String photoUrl) {
        show(avatar, headText, name, photoUrl, -1, 0);
    }

    public static void loadAvatar(ImageView avatar, TextView headText, String name, String photoUrl) {
        show(avatar, headText, name, photoUrl, -1, 0);
    }

    public static void bindAvatar(ImageView avatar, TextView headText, String name, String photoUrl) {
        show(avatar, headText, name, photoUrl, -1, 0);
    }

    public static void setAvatarWithPhoto(ImageView avatar, TextView headText, String name, String photoUrl) {
        show(avatar, headText, name, photoUrl, -1, 0);
    }

    /**
     * @param textSizeSp   text size of the text head in sp, -1 keeps the current size
     * @param defaultImage image shown while the photo loads, 0 for none
     */
    public static void updateAvatar(ImageView avatar, TextView headText, String name, String photoUrl,
                                    int textSizeSp, int defaultImage) {
        show(avatar, headText, name, photoUrl, textSizeSp, defaultImage);
    }

    public static void refreshAvatar(ImageView avatar, TextView headText, String name, String photoUrl,
                                     int textSizeSp, int defaultImage) {
        show(avatar, headText, name, photoUrl, textSizeSp, defaultImage);
    }

    /**
     * The last two characters of the name, or the whole name when shorter.
     */
    public static String getHeadName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String trimmed = name.trim();
        return trimmed.length() > 2 ? trimmed.substring(trimmed.length() - 2) : trimmed;
    }

    private static void show(final ImageView avatar, final TextView headText, final String name, String photoUrl,
                             int textSizeSp, int defaultImage) {
        if (avatar == null) {
            return;
        }
        if (headText != null && textSizeSp > 0) {
            headText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        if (TextUtils.isEmpty(photoUrl)) {
            avatar.setTag(null);
            showTextHead(avatar, headText, name);
            return;
        }
        final String url = photoUrl;
        avatar.setTag(url);
        if (headText != null) {
            headText.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(url, avatar, AppContext.getDisplayOptions(defaultImage),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (url.equals(avatar.getTag())) {
                            showTextHead(avatar, headText, name);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (url.equals(avatar.getTag()) && headText != null) {
                            headText.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private static void showTextHead(ImageView avatar, TextView headText, String name) {
        avatar.setImageDrawable(new ColorDrawable(HEAD_COLOR));
        if (headText != null) {
            headText.setText(getHeadName(name));
            headText.setVisibility(View.VISIBLE);
        }
    }
}
