package app.io

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Returns the number of bytes copied; out is neither flushed nor closed.
 */
@Throws(IOException::class)
fun InputStream.copyStream(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var l = 0L
    val bs = ByteArray(bufferSize)
    var n: Int = read(bs)
    while (n >= 0) {
        out.write(bs, 0, n)
        l += n
        n = read(bs)
    }
    return l
}
