package storage

import java.io.File

/** Temporary files the app made; each is removed when the app exits. */
object TempFileStore {
    private val paths = mutableSetOf<String>()

    @Synchronized
    fun add(path: String) {
        // The set keeps a path from being registered twice for deleteOnExit.
        if (paths.add(path)) File(path).deleteOnExit()
    }
}
