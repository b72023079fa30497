package name.sydalia.base

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Builds a plain shape drawable: the shape, then its fill colour. */
class ShapeBuilder {
    private val drawable = GradientDrawable()

    fun rectangle(): ShapeBuilder = apply { drawable.shape = GradientDrawable.RECTANGLE }

    /** The fill as a colour string such as "#RRGGBB". */
    fun solidColor(color: String): ShapeBuilder = apply { drawable.setColor(Color.parseColor(color)) }

    fun build(): Drawable = drawable
}
