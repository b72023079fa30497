package analytics

/** Usage events, under the name these callers import. */
typealias EventTracker = Analytics
