package name.sydalia.base

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat

/** Builds a plain shape drawable: the shape, then its fill colour. */
class ShapeBuilder {
    /**
     * One drawable per builder; build() hands back this same instance, so later calls still change
     * it.
     */
    private val drawable = GradientDrawable()

    fun rectangle(): ShapeBuilder = apply { drawable.shape = GradientDrawable.RECTANGLE }

    /** The fill as a colour string such as "#RRGGBB". */
    fun solidColor(color: String): ShapeBuilder = apply { drawable.setColor(Color.parseColor(color)) }

    /** The fill as a colour resource of this app. */
    fun solidColorRes(color: Int): ShapeBuilder = apply { drawable.setColor(ContextCompat.getColor(AppContext.get(), color)) }

    fun build(): Drawable = drawable
}
