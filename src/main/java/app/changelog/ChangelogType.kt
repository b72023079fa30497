package app.changelog

/**
 * The kind of a changelog line, with the label written before it: an improvement or a fix.
 */
enum class ChangelogType(val label: String) {
    /**
     * Each label ends with a full-width colon, so the line text follows it directly.
     */
    TypeOpt("优化："),
    TypeFIX("修复：")
}
