/*
 * Wraps the bitmap of an existing BitmapResource in a new resource tied to this decoder's bitmap
 * pool, and accepts every such source.
 */
package decoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class PooledBitmapDecoder implements ResourceDecoder {
    public final BitmapPool bitmapPool;

    public PooledBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Object source, Options options) {
        // A source that is not a BitmapResource fails here with ClassCastException.
        BitmapResource resource = (BitmapResource) source;

        return this.supportsResource(resource, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        BitmapResource resource = (BitmapResource) source;

        return decodeBitmap(resource, width, height, options);
    }

    public Resource decodeBitmap(BitmapResource source, int width, int height, Options options) {
       // The requested width, height and options are ignored, and the source bitmap goes as is
       // into the new pooled resource.
       return BitmapResource.obtain(source.get(), this.bitmapPool);
    }

    public boolean supportsResource(BitmapResource source, Options options) {
        // Always true, so handles accepts any BitmapResource whatever the options.
        return true;
    }


}
