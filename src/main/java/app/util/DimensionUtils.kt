/*
 * Converts dp to pixels with the system display density, and uses that to size and tint drawables
 * beside TextView text and to set text colours from resources. The TextView helpers are extensions
 * declared inside the object, so callers need DimensionUtils in scope or an import of them.
 */
package app.util

import android.content.res.Resources
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlin.math.round
import name.sydalia.habit.R

object DimensionUtils {

    /**
     * Rounds to the nearest whole pixel: 1 dp at density 2.75 is 2.75, which becomes 3.0.
     */
    fun dpToPx(dpValue: Number): Float =
        dpValue.toFloat()
            .times(Resources.getSystem().displayMetrics.density)
            .let { round(it) }


    fun dpToPxInt(dpValue: Number): Int = dpToPx(dpValue).toInt()

    fun TextView.setStartDrawable(
        resId: Int?,
        size: Int,
        padding: Int = 2,
        tintColor: Int = R.color.default_drawable_tint,
    ) {
        // A null id clears all four relative drawables and leaves the padding as it was.
        if (resId != null) {
            ContextCompat
                .getDrawable(context, resId)
                ?.also {
                    it.setBounds(0, 0, dpToPxInt(size), dpToPxInt(size))
                }
                ?.also {
                    it.setTint(ContextCompat.getColor(context, tintColor))
                }.also {
                    // also passes the possibly null drawable on, so a missing resource clears the
                    // start slot.
                    setCompoundDrawablesRelative(it, null, null, null)
                }
            compoundDrawablePadding = dpToPxInt(padding)
        } else {
            setCompoundDrawablesRelative(null, null, null, null)
        }
    }

    fun TextView.setEndDrawable(
        resId: Int,
        size: Int,
        padding: Int,
        tintColor: Int,
    ) {
        ContextCompat
            .getDrawable(context, resId)
            ?.also {
                it.setBounds(0, 0, dpToPxInt(size), dpToPxInt(size))
            }
            ?.also {
                it.setTint(ContextCompat.getColor(context, tintColor))
            }.run {
                setCompoundDrawablesRelative(null, null, this, null)
            }
        compoundDrawablePadding = dpToPxInt(padding)
    }

    fun TextView.setTextColorRes(resId: Int) {
        val color = ContextCompat.getColor(context, resId)
        setTextColor(color)
    }
}
