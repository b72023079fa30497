package shared

/** A page of the main screen, under the name these callers import. */
typealias FragmentHost = app.main.FragmentHost
