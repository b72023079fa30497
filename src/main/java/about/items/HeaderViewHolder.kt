package about.items

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class HeaderViewHolder(context: Context) : AboutViewHolder(context) {
    override fun layoutRes(): Int = LayoutResources.itemHeader

    override fun onViewCreated(view: View) {
    }

    /**
     * The cast fails unless the item passed in is a Header.
     */
    override fun bind(item: Any) {
        bindHeader(item as Header)
    }

    /**
     * All three views must exist in the header layout, or the lookups return null.
     */
    fun bindHeader(data: Header) {
        val icon = containerView!!.findViewById<ImageView>(IdResources.icon)
        val desc = containerView!!.findViewById<TextView>(IdResources.subtitle)
        val version = containerView!!.findViewById<TextView>(IdResources.version)
        icon.setImageResource(data.icon)
        desc.text = data.desc
        version.text = data.version
    }
}
