package viewmodel

/** The edit screen's view model. */
typealias HabitViewModel = app.habit.edit.HabitEditViewModel
