/*
 * Shows a preference category row with the pref_category layout and an optional clickable icon.
 * Each bind finds the icon again in the new holder and, if a listener was set, passes it back
 * through setIconClickListener, so a recycled row has its icon shown and wired again.
 */
package name.sydalia.base.pref

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import name.sydalia.habit.R

class XCategoryUI(context: Context, attr: AttributeSet?) : PreferenceCategory(context, attr) {
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var iconClickListener: View.OnClickListener? = null

    init {
        setLayoutResource(R.layout.pref_category)
    }

    /**
     * The listener is kept, so a call made before the first bind reaches the icon when it is bound.
     */
    fun setIconClickListener(listener: View.OnClickListener) {
        iconClickListener = listener
        // The icon is only ever made visible here; while no listener is set, it keeps the
        // visibility the layout gives it.
        iconView?.visibility = View.VISIBLE
        iconView?.setOnClickListener(listener)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        iconView = holder.findViewById(R.id.category_icon) as ImageView?
        titleView = holder.findViewById(R.id.summary_top) as TextView?
        iconClickListener?.let { setIconClickListener(it) }
    }
}
