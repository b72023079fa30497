/*
 * Serves a fixed fragment to callers through the FragmentHost interface.
 */
package app.main

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : FragmentHost {
    override fun getFragment(): Fragment = fragment
}
