package com.quaralia.common.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.core.context.AppContext;

/**
 * Display options for universal-image-loader.
 */
public class ImageOptionsFactory {

    /**
     * defaultImage (0 for none) shows while loading, for an empty url and on failure; cached in
     * memory and on disk.
     */
    public static DisplayImageOptions getDefaultOptions(int defaultImage) {
        return AppContext.getDisplayOptions(defaultImage);
    }

    /**
     * loadingImage shows while loading, failImage for an empty url and on failure (0 for none).
     */
    public static DisplayImageOptions getCustomOptions(int loadingImage, int failImage, boolean cacheInMemory,
                                                       boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(failImage)
                .showImageOnFail(failImage)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .build();
    }
}
