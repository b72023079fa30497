/*
 * Callback set for a caching operation: start, progress, hit or miss with a status code and file,
 * success, failure and finish.
 */
package cache;

import java.io.File;

/**
 * Handling the caching events
 */
public interface CacheEvents {

    interface CacheListener {

        void onStart();

        void onFinish();

        void onProgress(int progress);

        void onCacheHit(int statusCode, File file);

        void onCacheMiss(int statusCode, File file);

        void onFail(Exception exception);

        void onSuccess(File file);
    }

}
