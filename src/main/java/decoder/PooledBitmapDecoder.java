package decoder;

import load.Options;
import load.ResourceDecoder;
import resource.Resource;
import pool.BitmapPool;
import bitmap.TransformationUtils;
import frame.BitmapResource;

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
    public boolean canDecode(Object _source, Options _options) {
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
       return TransformationUtils.wrap(_source.getBitmap(), this.bitmapPool);
    }

    /**
     * Always accepts, so this decoder claims every bitmap source it is offered.
     */
    public boolean supportsResource(BitmapResource _source, Options _options) {
        return true;
    }


}
