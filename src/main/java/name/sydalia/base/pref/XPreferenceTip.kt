/*
 * Preference row on the pref_tip layout. Each bind re-finds the tip text view from the holder, and
 * the initialized flag limits the init callback, when one is present, to the first bind of this
 * instance.
 */
package name.sydalia.base.pref

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import helper.InitCallback
import name.sydalia.habit.R

class XPreferenceTip(context: Context, attr: AttributeSet?): androidx.preference.Preference(context, attr){
    private val logTag = "XPreferenceUI"
    private var initialized: Boolean = false

    private var tipView: TextView ?= null
    private var initCallback: InitCallback ?= null

    init {
        setLayoutResource(R.layout.pref_tip)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        this.tipView = holder.findViewById(R.id.tip_text) as TextView?

        if (!initialized) {
            initialized = true
            initCallback?.onInit()
        }
    }
}
