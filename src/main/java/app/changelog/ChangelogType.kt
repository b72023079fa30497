package app.changelog

/** The kind of a changelog line: an improvement or a fix. */
enum class ChangelogType {
    TypeOpt, TypeFIX
}
