/*
 * Carries pay switch and tip fields and converts them into a PayInfo.Config.
 */
package name.sydalia.account.entity

import pay.PayInfo

class ConfigData(
    val enable: Boolean,
    val action: String,
    var tipTitle: String,
    var tipMessage: String,
    var tipUrl: String? = ""
) {
    fun toConfig(): PayInfo.Config {
        // tipMessage is copied after construction; the qualified this reads ConfigData's value,
        // not the Config's own.
        return PayInfo.Config(enable, action, tipTitle, tipUrl).apply {
            this.tipMessage = this@ConfigData.tipMessage
        }
    }
}
