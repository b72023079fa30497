package mainmodel

/** The main screen's view model, under the name these callers import. */
typealias MainViewModel = app.main.MainViewModel
