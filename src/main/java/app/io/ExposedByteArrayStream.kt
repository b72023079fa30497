/*
 * Gives direct access to the stream's backing array; only the first size() bytes hold written
 * data.
 */
package app.io

import java.io.ByteArrayOutputStream

class ExposedByteArrayStream(size: Int) : ByteArrayOutputStream(size) {
    val buffer: ByteArray
        get() = this.buf
}
