package header

typealias HabitHeaderCard = app.habit.ui.HabitTextHolder
