package decoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Buffers the whole stream into memory and delegates to the byte buffer decoder.
 */
public class GifStreamDecoder implements ResourceDecoder {

    public final ArrayPool arrayPool;

    public final ResourceDecoder byteBufferDecoder;

    public final List parsers;

    public GifStreamDecoder(List _parsers, ResourceDecoder _byteBufferDecoder, ArrayPool _pool) {
        this.parsers = _parsers;
        this.byteBufferDecoder = _byteBufferDecoder;
        this.arrayPool = _pool;
    }

    /**
     * Returns null on any read error instead of throwing, so callers must check for null.
     */
    public static byte[] readStream(InputStream _stream) {
        // Chunks are copied in 16384 byte reads; the output grows as needed beyond its initial
        // 16384 bytes.
        final ByteArrayOutputStream _output = new ByteArrayOutputStream(16384);
        try {
            final byte[] _buffer = new byte[16384];
            int _size;

            while ((_size = _stream.read(_buffer)) != -1) {
                _output.write(_buffer, 0, _size);
            }
            _output.flush();
        } catch (IOException _io) {
            return null;
        }
        return _output.toByteArray();
    }

    @Override
    public boolean handles(Object _source, Options _options) throws IOException {
        final InputStream _stream = (InputStream) _source;

        return this.isGif(_stream, _options);
    }

    @Override
    public Resource decode(Object _source, int _width, int _height, Options _options) throws IOException {
        final InputStream _stream = (InputStream) _source;

        return decodeStream(_stream, _width, _height, _options);
    }

    public Resource decodeStream(InputStream _source, int _width, int _height, Options _options) throws IOException {
        byte[] _bytes = readStream(_source);
        // A failed read yields a null resource rather than an exception.
        if(_bytes == null) {
            return null;
        }

        final ByteBuffer _buffer = ByteBuffer.wrap(_bytes);

        return this.byteBufferDecoder.decode(_buffer, _width, _height, _options);
    }

    /**
     * The DISABLE_ANIMATION option is checked first, so the header is not read when decoding is
     * disabled. The option must be set, since unboxing a null value throws NullPointerException.
     */
    public boolean isGif(InputStream _source, Options _options) throws IOException {
        return !(Boolean) _options.get(GifOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(this.parsers, _source, this.arrayPool) == ImageHeaderParser.ImageType.GIF;
    }


}
