package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Told when a row of an ItemAdapter is clicked. */
abstract class ItemClickListener {
    /**
     * The position can be RecyclerView.NO_POSITION for a row being removed.
     */
    abstract fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int)
}
