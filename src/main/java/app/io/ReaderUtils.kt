/*
 * Streams a Reader into a Writer through one reusable char buffer and returns the number of chars
 * copied; readText collects the same copy into a StringWriter.
 */
package app.io

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

fun Reader.copyReader(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var l = 0L
    val cs = CharArray(bufferSize)
    var n: Int = read(cs)
    while (n >= 0) {
        out.write(cs, 0, n)
        l += n
        n = read(cs)
    }
    return l
}

/**
 * The reader is read to its end but not closed here.
 */
fun Reader.readText(): String {
    val writer = StringWriter()
    this.copyReader(writer)
    return writer.toString()
}
