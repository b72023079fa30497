/*
 * Preference row that only swaps in the pref_divider layout and keeps every other behaviour of the
 * base Preference.
 */
package name.sydalia.base.pref

import android.content.Context
import android.util.AttributeSet
import name.sydalia.habit.R

class XPreferenceDivider(context: Context, attr: AttributeSet?): androidx.preference.Preference(context, attr){

    init {
        setLayoutResource(R.layout.pref_divider)
    }
}
