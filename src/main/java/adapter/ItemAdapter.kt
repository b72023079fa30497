/*
 * Keeps its own copy of the items and shows each one in a row inflated from layoutId, leaving the
 * filling of a row to convert. Changes go through setItems, addItem and removeItem, and each is
 * followed by the matching RecyclerView notification. A click on a row goes to the listener that
 * was set last.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of items shown with one layout; convert fills a row. */
abstract class ItemAdapter<T>(private val activity: Activity?, private val layoutId: Int) : RecyclerView.Adapter<ViewHolder>() {
    private val items = mutableListOf<T>()
    private var clickListener: ItemClickListener? = null

    abstract fun convert(viewHolder: ViewHolder, t: T, position: Int)

    /** Replaces the items; null empties the list. */
    fun setItems(list: List<T>?) {
        items.clear()
        // The items are copied, so later changes to the caller's list do not reach the adapter.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addItem(item: T?) {
        if (item == null) return
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(item: T?) {
        val index = items.indexOf(item ?: return)
        if (index < 0) return
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity ?: parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        convert(holder, items[position], position)
        // The position is read when the click happens, so it reflects any moves made since
        // binding.
        holder.itemView.setOnClickListener { clickListener?.onItemClick(it, holder, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
