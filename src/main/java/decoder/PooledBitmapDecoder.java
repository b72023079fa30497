package decoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Wraps an already decoded bitmap rather than decoding bytes, so the requested width, height and
 * options are ignored.
 */
public final class PooledBitmapDecoder implements ResourceDecoder {
    public final BitmapPool bitmapPool;

    public PooledBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Object _source, Options _options) {
        // The cast throws ClassCastException if the source is not a BitmapResource.
        BitmapResource _resource = (BitmapResource) _source;

        return this.supportsResource(_resource, _options);
    }

    @Override
    public Resource decode(Object _source, int _width, int _height, Options _options) {
        BitmapResource _resource = (BitmapResource) _source;

        return decodeBitmap(_resource, _width, _height, _options);
    }

    public Resource decodeBitmap(BitmapResource _source, int _width, int _height, Options _options) {
       return BitmapResource.obtain(_source.get(), this.bitmapPool);
    }

    /**
     * Always accepts, so this decoder claims every bitmap source it is offered.
     */
    public boolean supportsResource(BitmapResource _source, Options _options) {
        return true;
    }


}
