package text

/** Text checks, under the name these callers import. */
typealias StringSplitter = app.text.StringSplitter
