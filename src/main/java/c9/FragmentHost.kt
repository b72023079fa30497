package c9

/** A page of the main screen, under the name these callers import. */
typealias FragmentHost = app.main.FragmentHost
