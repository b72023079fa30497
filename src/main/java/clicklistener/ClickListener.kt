package clicklistener

import android.view.View

/**
 * A click listener whose subclasses handle the click in onViewClick.
 */
abstract class ClickListener : View.OnClickListener {
    abstract fun onViewClick(v: View)

    /**
     * Only forwards the click, so subclasses handle every click in onViewClick.
     */
    override fun onClick(v: View) = onViewClick(v)
}
