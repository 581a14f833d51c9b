/*
 * Builds the display options for image loading: the logo is shown while loading, for an empty URI
 * and on failure, with memory and disk caching. Both getters return a newly built object set up
 * the same way.
 */
package com.example.kstxservice.viewutils;

import com.example.kstxservice.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader的显示参数
 */
public class ImageLoaderOpetions {

    public DisplayImageOptions getListViewImageOptions() {
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    public DisplayImageOptions getImageViewImageOptions() {
        return getListViewImageOptions();
    }
}
