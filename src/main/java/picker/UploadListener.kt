package picker

import app.upload.UploadCallback
import app.upload.UploadInfo

/** An upload callback whose failure is told as onFail. */
interface UploadListener : UploadCallback {
    fun onFail(uploadInfo: UploadInfo, errorInfo: UploadError)

    override fun onFailure(uploadInfo: UploadInfo, result: UploadError) = onFail(uploadInfo, result)
}
