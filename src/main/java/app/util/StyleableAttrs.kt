package app.util

import name.sydalia.habit.R

/** The declared attributes of the settings rows, read with obtainStyledAttributes. */
object StyleableAttrs {
    val preference_ui: IntArray = R.styleable.preference_ui
    const val preference_ui_top_divider = R.styleable.preference_ui_top_divider
    const val preference_ui_bottom_divider = R.styleable.preference_ui_bottom_divider
    const val preference_ui_highlight = R.styleable.preference_ui_highlight
    const val preference_ui_show_arrow = R.styleable.preference_ui_show_arrow
    val list_ui: IntArray = R.styleable.list_ui
    const val list_ui_top_background = R.styleable.list_ui_top_background
    const val list_ui_bottom_background = R.styleable.list_ui_bottom_background
    const val list_ui_highlight = R.styleable.list_ui_highlight
    val switch_ui: IntArray = R.styleable.switch_ui
    const val switch_ui_top_background = R.styleable.switch_ui_top_background
    const val switch_ui_bottom_background = R.styleable.switch_ui_bottom_background
    const val switch_ui_highlight = R.styleable.switch_ui_highlight
    const val switch_ui_show_summary_top = R.styleable.switch_ui_show_summary_top
    const val switch_ui_default_value = R.styleable.switch_ui_default_value
}
