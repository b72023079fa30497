package app.main

import androidx.fragment.app.Fragment

/**
 * Exposes the given fragment through FragmentHost.
 */
class FragmentProvider(override val fragment: Fragment) : FragmentHost
