/*
 * Small helpers for copying streams into files and for creating or writing local files.
 */
package storage

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {

    @Throws(IOException::class)
    fun copyToFile(inStream: InputStream, file: File) {
        // use closes the output stream, but the input stream is left open for the caller to close.
        FileOutputStream(file).use { copyStream(inStream, it) }
    }

    /**
     * java 标准库流程复制
     */
    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024) // Adjust if you want
        var bytesRead: Int
        // Reads up to 1024 bytes at a time and writes only the count actually read, stopping when
        // read returns -1 at end of stream.
        while (input.read(buffer).also { bytesRead = it } != -1) {
            output.write(buffer, 0, bytesRead)
        }
    }

    /**
     * 根据完整的文件路径 创建文件
     */
    fun createFileIfAbsent(filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            file.createNewFile()
        }
    }

    fun writeTextFile(filePath: File, content: String) {
        createFileIfAbsent(filePath.path)
        filePath.writeText(content)
    }


}
