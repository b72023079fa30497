package ui

/** A result callback, under the name these callers import. */
typealias ResultCallback<T> = callback.ResultCallback<T>
