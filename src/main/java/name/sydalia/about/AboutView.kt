package name.sydalia.about

import about.items.AboutItem
import about.items.ActionListViewHolder
import about.items.Desc
import about.items.DescViewHolder
import about.items.Header
import about.items.HeaderViewHolder
import about.items.ListRecommend
import about.items.RecommendListViewHolder
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The about page: each item of an AboutBuilder drawn by its view holder, one under another. */
class AboutView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    /** Adds the items in order, the given pixels apart. */
    fun addItems(items: List<AboutItem>, spacing: Int) {
        // Any item that is not a Header, Desc or ListRecommend is drawn as an action list.
        items.forEach { item ->
            val holder = when (item) {
                is Header -> HeaderViewHolder(context)
                is Desc -> DescViewHolder(context)
                is ListRecommend -> RecommendListViewHolder(context)
                else -> ActionListViewHolder(context)
            }
            val view = holder.createView(this)
            holder.bind(item)
            // Every item, the first included, gets the spacing above it, at full width and its own
            // height.
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = spacing })
        }
    }
}
