/*
 * Renders a List entry as a title above a column of text rows, one per Action, each built with the
 * ActionText style through a theme wrapper. bind casts the item to List and relies on the
 * container view already existing, since it is dereferenced with !!.
 */
package about.items

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import name.sydalia.habit.R

class ActionListViewHolder(context: Context) : AboutViewHolder(context) {

    override fun layoutRes(): Int = R.layout.about_item_list

    override fun onViewCreated(view: View) {
    }

    override fun bind(item: Any) {
        bindActionList(item as List)
    }

    fun createActionView(item: Action): View {
        val action = TextView(
                ContextThemeWrapper(context, R.style.ActionText))
        action.text = item.action
        if (item.listener != null) {
            action.setOnClickListener(item.listener)
        }
        return action
    }

    fun bindActionList(data: List) {
        val title = containerView!!.findViewById<TextView>(R.id.title)
        val container = containerView!!.findViewById<LinearLayout>(R.id.container)
        title.text = data.title
        // getDimension gives a float pixel value and toInt truncates it, so 48.7 becomes 48; one
        // params object serves every row.
        val defaultHeight = context.resources.getDimension(R.dimen.action_height)
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                defaultHeight.toInt()
        )
        for (actionItem in data.actionList) {
            val action = createActionView(actionItem)
            container.addView(action, params)
        }
    }
}
