package helper

import android.view.View
import name.sydalia.habit.R

/**
 * Backgrounds of the settings rows: the first row of a group is rounded on top, the last at the
 * bottom, and a highlighted row is tinted.
 */
object ViewBackgroundHelper {
    /**
     * A null view is skipped, so rows that were not inflated can be passed as they are.
     */
    fun syncTop(view: View?) {
        view?.setBackgroundResource(R.drawable.bg_top)
    }

    fun syncBottom(view: View?) {
        view?.setBackgroundResource(R.drawable.bg_bottom)
    }

    fun highlight(view: View?) {
        view?.setBackgroundResource(R.drawable.bg_highlight)
    }
}
