package about.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Builds the view of one kind of about row from its layout and binds an item to it.
 */
abstract class AboutViewHolder(val context: Context) {
    /**
     * Null until createView runs; each call replaces it with the newest view.
     */
    var containerView: View? = null
        private set

    abstract fun layoutRes(): Int

    abstract fun onViewCreated(view: View)

    abstract fun bind(item: Any)

    /** Inflates the row into the parent's layout params, without attaching it. */
    fun createView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(layoutRes(), parent, false)
        containerView = view
        // Runs after containerView is set, so onViewCreated can already use it.
        onViewCreated(view)
        return view
    }

    /** Builds the row and adds it to the parent. */
    fun attachTo(parent: ViewGroup) = parent.addView(createView(parent))
}
