/*
 * Holds one changelog entry: its type, its text and whether it is emphasized.
 */
package app.changelog

class ChangelogItem(
    val type: ChangelogType, val content: String, val emphasized: Boolean
)
