/*
 * Underlines text, plays a 200 ms ViewAnimation, shows or hides views and styles a TextView as an
 * empty-state label using app resources.
 */
package app.util

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import anim.ViewAnimation
import name.sydalia.habit.R

object ViewUtils {
    @JvmStatic
    fun applyUnderline(view: TextView) {
        // Replaces all other paint flags.
        view.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Anti-aliasing is turned back on because the flag assignment above cleared it.
        view.paint.isAntiAlias = true
    }


    fun playAnimation(view: View) {
        view.startAnimation(
            ViewAnimation(20).also {
                it.duration = 200
            }
        )
    }

    fun visible(view: View, visible: Boolean) {
        // GONE, not INVISIBLE, so a hidden view also gives up its layout space.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setupEmptyView(textView: TextView) {
        textView.text = textView.context.getString(R.string.empty_view_text)
        // Padding is 4 dp left and right and 1 dp top and bottom, each rounded to whole pixels.
        textView.setPadding(
            DimensionUtils.dpToPx(4f).toInt(),
            DimensionUtils.dpToPx(1f).toInt(),
            DimensionUtils.dpToPx(4f).toInt(),
            DimensionUtils.dpToPx(1f).toInt()
        )
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.empty_view_text))
        textView.setBackgroundResource(R.drawable.empty_view_background)
    }
}
