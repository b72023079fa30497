package stats

/** Usage events, under the name these callers import. */
typealias EventLogger = analytics.Analytics
