package app.resource.select

/** Where resources are picked: inside the app. */
enum class SelectMode {
    /**
     * The sole mode. Renaming changes what name() returns and valueOf accepts.
     */
    innerSelect
}
