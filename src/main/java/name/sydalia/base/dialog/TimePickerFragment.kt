/*
 * Shows a TimePickerDialog set to the hour and minute that newInstance stores in the fragment's
 * arguments. The dialog uses the device's 24-hour setting. The chosen time is passed as a
 * TimeValue to the listener given to setTimeSetListener.
 */
package name.sydalia.base.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import app.util.TimeSetListener

class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If arguments is null, the !! below throws; a bundle without the keys gives 0.
        val hour = arguments?.getInt(hourArgKey())
        val minute = arguments?.getInt(minuteArgKey())

        return TimePickerDialog(
                activity,
                this,
                hour!!,
                minute!!,
                DateFormat.is24HourFormat(activity)
        )
    }

    private var timeSetListener: TimeSetListener<TimeValue?>? = null

    /**
     * With no listener set, the chosen time is dropped.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        timeSetListener?.onTimeSet(TimeValue(hourOfDay, minute))
    }

    fun setTimeSetListener(listener: TimeSetListener<TimeValue?>) {
        this.timeSetListener = listener
    }

    companion object Factory {
        const val HOUR_KEY = "hour";
        const val MINUTE_KEY = "minute";

        fun newInstance(hour: Int, minute: Int): TimePickerFragment {
            val args = Bundle()
            val fragment = TimePickerFragment()

            args.putInt(hourArgKey(), hour)
            args.putInt(minuteArgKey(), minute)

            fragment.arguments = args

            return fragment
        }

        fun hourArgKey(): String = HOUR_KEY
        fun minuteArgKey(): String = MINUTE_KEY

        class TimeValue(val hour: Int, val minute: Int) {
            fun format(): String {
                // Pads each field to two digits, so hour 7 and minute 5 become "07:05".
                return "${String.format("%02d", hour)}:${String.format("%02d", minute)}"
            }
        }
    }


}
