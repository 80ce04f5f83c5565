/*
 * Collects the image list, the starting index and a pair of closing animations in a fluent
 * Builder, then packs them as extras into an Intent for PhotoPagerActivity; the caller starts that
 * intent itself.
 */
package lib.frame.ui.widget.preview;

import android.content.Context;
import android.content.Intent;

import com.quaralia.ui.widget.previewimage.PhotoPagerActivity;

import java.util.ArrayList;

/**
 * Builds the intent that opens images full screen in PhotoPagerActivity.
 */
public class ImagePreview {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ArrayList<String> urls = new ArrayList<>();
        public int position = 0;
        public int exitAnimIn = 0;
        public int exitAnimOut = 0;

        public Builder setUrls(ArrayList<String> urls) {
            // A null list becomes an empty one, so the "photos" extra is never null.
            this.urls = urls == null ? new ArrayList<String>() : urls;
            return this;
        }

        /**
         * Index of the image shown first.
         */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Animations played when the preview closes.
         */
        public Builder setTransition(int enterAnim, int exitAnim) {
            this.exitAnimIn = enterAnim;
            this.exitAnimOut = exitAnim;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, PhotoPagerActivity.class);
            intent.putStringArrayListExtra("photos", urls);
            // The index is passed as is, with no check against the list size.
            intent.putExtra("current_item", position);
            // The animation extras are added only if at least one value is nonzero, so the default
            // 0, 0 sends neither.
            if (exitAnimIn != 0 || exitAnimOut != 0) {
                intent.putExtra("exit_anim_slide_in", exitAnimIn);
                intent.putExtra("exit_anim_slide_out", exitAnimOut);
            }
            return intent;
        }
    }
}
