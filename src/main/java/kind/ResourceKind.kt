package kind

/** The kind of a picked resource. */
enum class ResourceKind {
    /**
     * Images are the only kind of resource picked here.
     */
    image
}
