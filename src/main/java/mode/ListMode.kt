package mode

/** The list modes of HabitListActivity are the home tabs. */
typealias ListMode = backup.TabConstants
