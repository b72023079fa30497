/*
 * Reads and writes whole files by path, optionally passing the bytes through CryptoUtil with the
 * key and password of the current CipherConfig. Writes encrypt the bytes before they reach the
 * file, while reads gather the stream on a worker thread, wait for it, and then decrypt. The
 * transform flag only takes effect when a config is set and marked encrypted, so setCipherConfig
 * must come first for ciphered files.
 */
package secure.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import javax.crypto.Cipher;

import crypto.CryptoUtil;
import android.util.Pair;

@SuppressWarnings("unused")
public class FileStore {
    private final Context context;
    private CipherConfig cipherConfig;

    public FileStore(Context context) {
        this.context = context;
    }

    /**
     * The string is encoded with the platform default charset, which readString also uses to
     * decode.
     */
    public boolean writeString(String fileName, String data, Boolean transform) {
        return writeBytes(fileName, data.getBytes(), transform);
    }

    /**
     * FileOutputStream truncates any existing file, and it is opened before any encryption runs;
     * the method returns false only for an IOException.
     */
    public boolean writeBytes(String fileName, byte[] data, Boolean transform) {
        try {
            OutputStream writer = new FileOutputStream(new File(fileName));
            if (transform) {
                if (cipherConfig != null && cipherConfig.isEncrypted()) {
                    data = transform(data, Cipher.ENCRYPT_MODE);
                }
            }
            writer.write(data);
            writer.flush();
            writer.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Synchronized on the store, so concurrent encrypt and decrypt calls run one at a time;
     * callers must have checked that cipherConfig is set.
     */
    public final synchronized byte[] transform(byte[] data, int mode) {
        return CryptoUtil.process(data, mode, cipherConfig.getKey(), cipherConfig.getPasswordBytes());
    }

    public byte[] readStream(final FileInputStream stream, boolean transform) {

        // reads the whole stream on a separate thread and keeps the result
        abstract class ReaderThread extends Thread {
            public byte[] data = null;
        }

        ReaderThread t = new ReaderThread() {
            @Override
            public void run() {
                LinkedList<Pair> chunks = new LinkedList<>();
                int totalLength = 0, actualRead=0;

                do {
                    try {
                        // Each read allocates a fresh buffer of the configured size, and that
                        // buffer becomes the chunk. With 8192 and a 20000-byte file, the reads
                        // return 8192, 8192 and 3616 before a non-positive read ends the loop, and
                        // totalLength reaches 20000.
                        int bufferSize = 8192;
                        if(cipherConfig!=null) bufferSize = cipherConfig.getBufferSize();
                        byte[] data = new byte[bufferSize];
                        actualRead = stream.read(data,0,bufferSize);
                        if(actualRead > 0) {
                            totalLength += actualRead;
                            Pair chunk = new Pair(data, actualRead);
                            chunks.add(chunk);
                        }
                    } catch (Exception e) {
                        // ignored, loop ends on the next empty read
                    }
                } while (actualRead > 0);
                try {
                    stream.close();
                } catch (Exception e) {
                    // ignored
                }

                // Chunks are copied in order at running offsets, here 0, 8192 and 16384, each
                // trimmed to its recorded count.
                data = new byte[totalLength];
                totalLength = 0;
                for(Pair chunk : chunks) {
                    System.arraycopy(chunk.first, 0, this.data, totalLength, (Integer) chunk.second);
                    totalLength += (Integer) chunk.second;
                }
            }
        };
        t.start();
        try {
            // join makes the call blocking, and an interrupt while waiting returns null without
            // the data.
            t.join();
        } catch (InterruptedException e) {
            return null;
        }
        if (transform) if (cipherConfig != null && cipherConfig.isEncrypted()) {
            return this.transform(t.data, Cipher.DECRYPT_MODE);
        }
        return t.data;
    }
    /**
     * A missing file returns null rather than throwing.
     */
    public byte[] readBytes(String fileName, boolean transform) {
        try {
            return readStream(new FileInputStream(new File(fileName)),transform);
        }catch (FileNotFoundException fe) {
            return null;
        }
    }

    public String readString(String fileName, boolean transform) {
        byte[] data;
        try {
            data = readBytes(fileName, transform);
        } catch (Exception e) {
            // A file that cannot be decrypted is read as empty, as a missing one is.
            data = null;
        }
        // A missing or unreadable file yields an empty string, not null.
        if (data == null) return "";
        return new String(data);
    }

    public void setCipherConfig(CipherConfig cipherConfig) {
        this.cipherConfig = cipherConfig;
    }
}
