package name.sydalia.habit.activity

import name.sydalia.base.BaseActivity

/**
 * Base of the habit app's screens.
 */
abstract class BaseHabitActivity : BaseActivity()
