package app.upload

/** How an upload failed: the message and a negative code. */
class UploadResult(val stringList: List<String>?, val errMsg: String?, val errCode: Int) {
    /**
     * Same as errMsg, so it may be null.
     */
    val message: String? get() = errMsg
}
