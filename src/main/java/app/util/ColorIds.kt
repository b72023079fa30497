package app.util

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object ColorIds {
    const val accent = R.color.accent
    const val content_text = R.color.content_text
    const val defaultDrawableTint = R.color.default_drawable_tint
    const val emptyViewTextColor = R.color.empty_view_text
    const val placeholder = R.color.placeholder
    const val summary_top_text = R.color.summary_top_text
    const val toolbar = R.color.toolbar
}
