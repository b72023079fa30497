package app.storage

/**
 * Where a picked file is kept: on this device, or also on the WebDAV server.
 */
enum class StorageType {
    /**
     * name() gives the lower-case "local" or "webDav"; renaming changes them.
     */
    local, webDav
}
