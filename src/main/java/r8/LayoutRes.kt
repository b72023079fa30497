package r8

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutRes {
    const val dialog_add_wish = R.layout.dialog_add_wish
    const val fragment_lit_list = R.layout.fragment_lit_list
    const val item_event = R.layout.item_event
    const val item_event_amount = R.layout.item_event_amount
}
