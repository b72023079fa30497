package input

/** How a resource comes in: typed in. */
enum class InputKind {
    /**
     * The only kind: every resource here comes in by typing.
     */
    input
}
