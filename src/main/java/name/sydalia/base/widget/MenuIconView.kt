/*
 * A menu icon that inflates its layout into itself when built, keeps the icon and label children,
 * clears its background, and passes image setters on to the icon.
 */
package name.sydalia.base.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import name.sydalia.habit.R

class MenuIconView(context: Context, set: AttributeSet?) : FrameLayout(context, set) {
    private lateinit var iconView: ImageView
    private lateinit var labelView: View

    init {
        // With attachToRoot set to true, this FrameLayout becomes the parent of the inflated
        // views, so the findViewById calls below must come after this line.
        LayoutInflater.from(context).inflate(R.layout.view_menu_icon, this, true)
        iconView = findViewById(R.id.icon)
        labelView = findViewById(R.id.label)
        setBackgroundResource(android.R.color.transparent)
    }

    fun setImageDrawable(drawable: Drawable) = iconView.setImageDrawable(drawable)

    fun setImageResource(resId: Int) = iconView.setImageResource(resId)
}
