/*
 * Stand-in for the NineGridView library (com.lzy.ninegrid), which no registry here serves.
 * Written from this app's only caller (LightApp): it keeps the image loader that the app installs.
 */
package com.lzy.ninegrid;

import android.content.Context;
import android.widget.FrameLayout;

public class NineGridView extends FrameLayout {
    private static ImageLoader imageLoader;

    public NineGridView(Context context) {
        super(context);
    }

    /**
     * ImageLoader here lacks the library's onDisplayImage and getCacheImage.
     */
    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Loads the pictures that a grid shows; the app installs one at start. */
    public interface ImageLoader {
    }
}
