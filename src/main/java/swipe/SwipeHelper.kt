/*
 * Attaches an ItemTouchHelper that lets rows be dragged up or down but never swiped. Each move
 * swaps two habits in the given list and tells the wrapper. That list must be the one the
 * wrapper's inner adapter shows, because positions map into it by removing the header count. The
 * moved flag links onMove to clearView, so 1 is reported once per drag that changed the order.
 */
package swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import name.sydalia.habit.entity.PHabit
import recycler.AdapterWrapper
import java.util.Collections

/**
 * Reorders the habit rows by dragging them (a long press). Tells the callback 2 when a drag
 * starts and 1 when a drag changed the order.
 */
class SwipeHelper(
    private val wrapper: AdapterWrapper,
    private val list: MutableList<PHabit>,
    private val callback: ResultCallback<Int?>,
    private var enabled: Boolean
) {
    private var moved = false

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun isLongPressDragEnabled(): Boolean = enabled

        override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            // Example: with 1 header, adapter positions 3 and 4 become list indices 2 and 3.
            val fromIndex = from.bindingAdapterPosition - wrapper.headerCount()
            val toIndex = to.bindingAdapterPosition - wrapper.headerCount()
            // Header and footer rows, and the -1 position of a row awaiting layout, fall outside
            // the list, so the move is refused.
            if (fromIndex !in list.indices || toIndex !in list.indices) return false
            Collections.swap(list, fromIndex, toIndex)
            wrapper.notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
            moved = true
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) callback.onResult(2)
        }

        override fun clearView(rv: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(rv, viewHolder)
            // A drag that ends where it began reports nothing.
            if (moved) {
                moved = false
                callback.onResult(1)
            }
        }
    })

    fun attach(recyclerView: RecyclerView) = touchHelper.attachToRecyclerView(recyclerView)

    fun setSwipeEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
