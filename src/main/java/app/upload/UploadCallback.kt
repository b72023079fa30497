package app.upload

/** Told on the main thread how an upload ended; onSuccess gets the remote address. */
interface UploadCallback {
    /**
     * Called only on success; onFailure gets the failure details instead.
     */
    fun onSuccess(uploadInfo: UploadInfo, remoteUrl: String)

    fun onFailure(uploadInfo: UploadInfo, result: UploadResult)
}
