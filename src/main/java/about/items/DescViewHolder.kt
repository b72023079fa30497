/*
 * Binds a Desc entry into its layout: the title and description text always, and the underlined
 * action link only when the entry carries an Action.
 */
package about.items

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.ViewUtils
import name.sydalia.habit.R

class DescViewHolder(context: Context) : AboutViewHolder(context) {

    override fun layoutRes(): Int = R.layout.about_item_desc

    override fun onViewCreated(view: View) {
    }

    override fun bind(item: Any) {
        bindDesc(item as Desc)
    }

    fun bindDesc(data: Desc) {
        val title = containerView!!.findViewById<TextView>(R.id.title)
        val desc = containerView!!.findViewById<TextView>(R.id.desc)
        val action = containerView!!.findViewById<TextView>(R.id.action)
        // The underline is applied up front, whether or not the link ends up visible.
        ViewUtils.applyUnderline(action)

        title.text = data.title
        desc.text = data.desc

        // With no action, the link view keeps whatever visibility the layout gave it.
        if (data.action == null) {
            return
        }
        action.visibility = View.VISIBLE
        action.text = data.action.action
        action.setOnClickListener(data.action.listener)
    }
}
