package app.main

import androidx.fragment.app.Fragment

/**
 * A page of the main screen: the fragment that shows it. Also reached as c9., common., host. and
 * shared.FragmentHost.
 */
interface FragmentHost {
    fun getFragment(): Fragment = this as Fragment
}
