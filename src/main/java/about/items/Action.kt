/*
 * Pairs a visible label with an optional click listener for about entries.
 */
package about.items

import android.view.View

data class Action(
    val action: String,
    val listener: View.OnClickListener?
) : AboutItem
