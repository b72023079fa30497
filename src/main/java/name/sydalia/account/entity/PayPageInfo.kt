/*
 * Implements Serializable, so a non-null result must also be serializable when this is written.
 */
package name.sydalia.account.entity

import java.io.Serializable

class PayPageInfo(val appName: String, var isPayUser: Boolean, var result: PayResult?, val launcherIcon: Int? = 0):Serializable
