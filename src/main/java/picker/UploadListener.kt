package picker

import app.upload.UploadCallback
import app.upload.UploadInfo
import app.upload.UploadResult

/** An upload callback whose failure is told as onFail. */
interface UploadListener : UploadCallback {
    fun onFail(uploadInfo: UploadInfo, errorInfo: UploadResult)

    /**
     * Implementers write only onFail, and every failure reaches it.
     */
    override fun onFailure(uploadInfo: UploadInfo, result: UploadResult) = onFail(uploadInfo, result)
}
