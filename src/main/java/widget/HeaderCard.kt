package widget

typealias HeaderCard = app.habit.ui.HabitTextHolder
