/*
 * Decodes an InputStream as a GIF by reading it fully into memory and passing the wrapped bytes to
 * the ByteBuffer decoder given at construction. handles checks the DISABLE_ANIMATION option first,
 * then the header type found by the parser list using the shared array pool. decode delegates to
 * decodeStream, which does the reading and wrapping.
 */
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

public class GifStreamDecoder implements ResourceDecoder {

    public final ArrayPool arrayPool;

    public final ResourceDecoder byteBufferDecoder;

    public final List parsers;

    public GifStreamDecoder(List parsers, ResourceDecoder byteBufferDecoder, ArrayPool pool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = pool;
    }

    /**
     * Copies the stream through a 16 KB buffer until read returns -1. On any IOException the
     * partial data is dropped and null is returned instead of throwing. The stream is not closed
     * here.
     */
    public static byte[] readStream(InputStream stream) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream(16384);
        try {
            final byte[] buffer = new byte[16384];
            int size;

            while ((size = stream.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            output.flush();
        } catch (IOException e) {
            return null;
        }
        return output.toByteArray();
    }

    @Override
    public boolean handles(Object source, Options options) throws IOException {
        // A source that is not an InputStream fails here with ClassCastException.
        final InputStream stream = (InputStream) source;

        return this.isGif(stream, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        final InputStream stream = (InputStream) source;

        return decodeStream(stream, width, height, options);
    }

    public Resource decodeStream(InputStream source, int width, int height, Options options) throws IOException {
        byte[] bytes = readStream(source);
        // A failed read gives null from readStream, so decoding returns no resource instead of
        // throwing.
        if(bytes == null) {
            return null;
        }

        // The buffer starts at position zero and spans every byte read.
        final ByteBuffer buffer = ByteBuffer.wrap(bytes);

        return this.byteBufferDecoder.decode(buffer, width, height, options);
    }

    /**
     * The DISABLE_ANIMATION option is checked first, so the header is not read when decoding is
     * disabled. The option must be set, since unboxing a null value throws NullPointerException.
     */
    public boolean isGif(InputStream source, Options options) throws IOException {
        return !(Boolean) options.get(GifOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(this.parsers, source, this.arrayPool) == ImageHeaderParser.ImageType.GIF;
    }


}
