/*
 * Holds app version data; every field has a default, so an instance can be built with no
 * arguments.
 */
package name.sydalia.account.entity

data class AppVersion(val apkUrl: String = "", val code: Int = 0, val enable: Boolean = true, val isAlphaVersion: Boolean = false, val changelog: String = "", val name: String = "")
