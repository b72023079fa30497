/*
 * Wraps an inner adapter, with added header views before its rows and footer views after them.
 * Positions run in order: headers, then inner rows shifted by the header count, then footers. View
 * types of 100000 and up name a fixed view by its index, so the inner adapter's own types must
 * stay below 100000 or they are taken for headers.
 */
package recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows header views above and footer views below the rows of another adapter.
 */
class AdapterWrapper(private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()

    private class FixedHolder(view: View) : RecyclerView.ViewHolder(view)

    fun addHeader(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    fun addFooter(view: View) {
        footers.add(view)
        notifyDataSetChanged()
    }

    fun headerCount(): Int = headers.size

    override fun getItemCount(): Int = headers.size + inner.itemCount + footers.size

    override fun getItemViewType(position: Int): Int = when {
        position < headers.size -> HEADER_TYPE + position
        // Example: with 2 headers and 5 inner rows, position 8 gives FOOTER_TYPE + 1, the second
        // footer.
        position >= headers.size + inner.itemCount -> FOOTER_TYPE + position - headers.size - inner.itemCount
        else -> inner.getItemViewType(position - headers.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        viewType >= FOOTER_TYPE -> FixedHolder(footers[viewType - FOOTER_TYPE])
        viewType >= HEADER_TYPE -> FixedHolder(headers[viewType - HEADER_TYPE])
        else -> inner.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer views are already built; only inner rows are bound, at their position
        // minus the header count.
        if (holder !is FixedHolder) inner.onBindViewHolder(holder, position - headers.size)
    }

    private companion object {
        const val HEADER_TYPE = 100_000
        const val FOOTER_TYPE = 200_000
    }
}
