package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Told when a row of a list is clicked.
 */
abstract class AdapterListener {
    /**
     * Does nothing unless it is overridden.
     */
    open fun onItemClick(itemView: View?, holder: RecyclerView.ViewHolder?, position: Int) {
    }
}
