package adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A row of an ItemAdapter, with its views looked up by id. */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun getView(id: Int): View = itemView.findViewById(id)

    /**
     * Throws when the id is not in the row or is not a TextView.
     */
    fun setText(id: Int, text: CharSequence?) {
        (getView(id) as TextView).text = text
    }
}
