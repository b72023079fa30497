/*
 * Fills the header layout from a Header entry: an icon drawable, a subtitle description and a
 * version label. bind casts the item and requires the container view to exist.
 */
package about.items

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import name.sydalia.habit.R

class HeaderViewHolder(context: Context) : AboutViewHolder(context) {
    override fun layoutRes(): Int = R.layout.about_item_header

    override fun onViewCreated(view: View) {
    }

    override fun bind(item: Any) {
        bindHeader(item as Header)
    }

    fun bindHeader(data: Header) {
        val icon = containerView!!.findViewById<ImageView>(R.id.icon)
        val desc = containerView!!.findViewById<TextView>(R.id.subtitle)
        val version = containerView!!.findViewById<TextView>(R.id.version)
        icon.setImageResource(data.icon)
        desc.text = data.desc
        version.text = data.version
    }
}
