package helper

import android.widget.CompoundButton

/**
 * Asked before a switch row stores its new state; false keeps the old state.
 */
fun interface SwitchCheckListener {
    /**
     * Return false to refuse the change; the switch keeps its old state.
     */
    fun onCheckedChanged(button: CompoundButton, isChecked: Boolean): Boolean
}
