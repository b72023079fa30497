package name.sydalia.account.entity

/**
 * What the server answers at app start: the account's session, the newest app version and the
 * pay page's configuration (read by pay.PayInfo) and the apps the profile page recommends.
 */
class AppServerConfig(
    val session: AccountSession? = null,
    val version: AppVersion? = null,
    val payInfo: Map<String, Any?>? = null,
    val recommendList: RecommendData? = null
)
