/*
 * Sends each message to a WebDavLogSetting store with a type prefix: info, errorLocal, errorWeb or
 * errorPay. Local and info messages are also written to Logger. Web and pay errors go only to the
 * store. Tagged variants put the tag before the content, joined by a colon.
 */
package name.sydalia.base.data

import logger.Logger

object LogCenter {

    private const val TAG = "LogCenter"

    private val setting = WebDavLogSetting()

    fun logLocalTagged(tag: String, content: String) {
        setting.logInfo("$tag:$content")
        Logger.tag(tag).debug("logLocal: ${content} ")
    }

    fun logErrorLocal(content: String) {
        setting.logWithType(content, "errorLocal")
        Logger.tag(TAG).info("logErrorLocal: ${content} ")
    }

    fun logErrorLocalTagged(tag: String, content: String) {
        setting.logWithType("$tag:$content", "errorLocal")
        Logger.tag(tag).info("logErrorLocal: ${content} ")
    }

    fun logInfo(content: String) {
        setting.logInfo(content)
        Logger.tag(TAG).info("logInfo: ${content} ")
    }

    fun logErrorWeb(content: String) {
        setting.logWithType(content, "errorWeb")
    }

    fun logErrorPay(content: String) {
        setting.logWithType(content, "errorPay")
    }


}
