package pay2

/**
 * The PRO state of an account, with the text the pay page shows for it.
 */
enum class ProStatus(val isPro: Boolean, val statusText: String, val highlighted: Boolean) {
    /**
     * Only proForever and proDate count as PRO; only proOverTime is highlighted.
     */
    proForever(true, "永久会员", false),
    free(false, "未开通", false),
    proOverTime(false, "已过期", true),
    proDate(true, "会员有效期内", false)
}
