package app.time

import app.upload.UploadResult

/** Told how a voice upload ended; onVoiceSuccess gets the remote address. */
interface VoiceCallback {
    /**
     * Called only when the upload succeeded, with the remote address.
     */
    fun onVoiceSuccess(remoteUrl: String)

    fun onFailure(result: UploadResult)
}
