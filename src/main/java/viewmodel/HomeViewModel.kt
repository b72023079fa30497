package viewmodel

/** The habit list's view model, under the name these callers import. */
typealias HomeViewModel = home.HomeViewModel
