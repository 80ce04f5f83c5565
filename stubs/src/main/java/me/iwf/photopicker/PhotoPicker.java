package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the PhotoPicker library (me.iwf.photopicker.PhotoPicker), which no reachable
 * registry serves: picks up to a given number of photos for an activity. start(activity) opens
 * PhotoPickerActivity for result with request code 233; the result intent carries the chosen
 * photos' file paths as the string list extra "SELECTED_PHOTOS".
 */
public class PhotoPicker {

    static final int REQUEST_CODE = 233;
    static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        public int photoCount = 9;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /**
         * The photos are chosen in the system's picker, which lays out its own grid, so the
         * column count changes nothing.
         */
        public PhotoPickerBuilder setGridColumnCount(int columnCount) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
