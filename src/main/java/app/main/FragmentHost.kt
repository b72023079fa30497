package app.main

import androidx.fragment.app.Fragment

/**
 * A page of the main screen: the fragment that shows it.
 */
interface FragmentHost {
    /**
     * Only for implementers that are Fragments; any other implementer throws ClassCastException.
     */
    fun getFragment(): Fragment = this as Fragment
}
