/*
 * Settings screen for the dark-mode schedule: one preference opens a dialog where the start and
 * end times are picked, and confirming writes them to DarkModeChecker and reapplies night mode.
 * Times move as "hour:minute" text. They are read from the checker into two TextViews, parsed from
 * that text to seed a TimePickerFragment, and written back into the TextView by the picker
 * callback. Those TextViews are the dialog's only draft state until OK copies them into the
 * checker.
 */
package name.sydalia.base.activity

import android.annotation.SuppressLint
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.CustomAlertDialog
import app.util.TimeSetListener
import name.sydalia.habit.R
import name.sydalia.base.dialog.TimePickerFragment
import name.sydalia.pic.activity.BaseSettingActivity
import app.settings.DarkModeChecker

/**
 *
 * 描述：深色模式
 *
 */
class SettingDarkActivity : BaseSettingActivity<SettingDarkActivity.SettingsFragment>() {
    override fun getSettingTitle(): String {
        return getString(R.string.action_setting_dark)
    }

    override fun createFragment(): SettingsFragment {
        return SettingsFragment()
    }

    @SuppressLint("ValidFragment")
    class SettingsFragment : BaseSettingActivity.BaseSettingFragment() {
        /**
         * A single checker instance is shared by the dialog, its OK handler and updateSummary, so
         * all three read and write the same stored times.
         */
        private val settings: DarkModeChecker = DarkModeChecker()
        override val preferencesXml: Int
            get() = R.xml.pref_dark

        /**
         * Attaches the click listener to keyDarkTime and fills in its summary right away, so the
         * saved schedule shows before the dialog is ever opened.
         */
        override fun initPreferences() {
            val timePreference = findPreference("keyDarkTime")
            timePreference.onPreferenceClickListener = onDarkTimeClick(this)
            updateSummary()
        }

        private fun showTimeDialog() {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_dark_time, null)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val startV = view.findViewById<TextView>(R.id.tv_start_time)
            val endV = view.findViewById<TextView>(R.id.tv_end_time)
            val startTime = settings.getStartTime()
            val endTime = settings.getEndTime()
            startV.text = startTime
            endV.text = endTime
            // Each picker is seeded from the TextView's current text, not the stored value, so
            // reopening a picker after an unsaved pick starts from that pick.
            startV.setOnClickListener { showStartTimePicker(startV.text.toString(), this@SettingsFragment, startV, it) }
            endV.setOnClickListener { showEndTimePicker(endV.text.toString(), this@SettingsFragment, endV, it) }
            val builder = CustomAlertDialog.Builder(activity).setTitle("设置起止时间")
            builder.setContentView(view)
                .setPositiveButtonRes(
                    R.string.action_ok,
                    object : CustomAlertDialog.OnButtonClickListener {
                        // Both times are saved together, then night mode is reapplied and the
                        // summary refreshed. Cancelling skips all of this and leaves the checker
                        // unchanged, even if the TextViews were edited.
                        override fun onClick(v: View, alertDialog: CustomAlertDialog) {
                            settings.setStartTime(startV.text.toString())
                            settings.setEndTime(endV.text.toString())
                            settings.applyNightMode()
                            updateSummary()
                        }
                    })
                .setNegativeButtonToCancel()
                .show()
        }

        private fun updateSummary() {
            val pfs = settings
            val start = pfs.getStartTime()
            val end = pfs.getEndTime()
            val timePreference = findPreference("keyDarkTime")
            // Start and end are joined with a colon; for example, "22:00" and "07:00" give
            // "当前夜间模式时间为22:00:07:00".
            timePreference.summary = "当前夜间模式时间为$start:$end"
        }

        companion object {
            fun onDarkTimeClick(fragment: SettingsFragment): Preference.OnPreferenceClickListener {
                return Preference.OnPreferenceClickListener {
                    fragment.showTimeDialog()
                    true
                }
            }

            fun showStartTimePicker(startTime: String, fragment: SettingsFragment, startV: TextView, it: View) {
                // Expects "hour:minute" text; for example, "22:30" splits into 22 and 30. Text
                // without a colon, or with non-numeric parts, makes the index access or toInt
                // throw.
                val hourMinute = startTime.split(":")
                val timePickerFragment = TimePickerFragment.newInstance(hourMinute[0].toInt(), hourMinute[1].toInt())
                timePickerFragment.setTimeSetListener(StartTimeCallback(startV))
                timePickerFragment.show((fragment.activity as FragmentActivity).supportFragmentManager, "timePickerStart")
            }

            fun showEndTimePicker(endTime: String, fragment: SettingsFragment, endV: TextView, it: View) {
                val hourMinute = endTime.split(":")
                val timePickerFragment = TimePickerFragment.newInstance(hourMinute[0].toInt(), hourMinute[1].toInt())
                timePickerFragment.setTimeSetListener(EndTimeCallback(endV))
                timePickerFragment.show((fragment.activity as FragmentActivity).supportFragmentManager, "timePickerEnd")
            }

            /**
             * Writes the chosen time into the start TextView only; nothing is saved until the
             * dialog's OK button. A null time throws at the !! in onTimeSet.
             */
            class StartTimeCallback(private val startV: TextView) :
                TimeSetListener<TimePickerFragment.Factory.TimeValue?> {

                override fun onTimeSet(time: TimePickerFragment.Factory.TimeValue?) {
                    startV.text = time!!.format()
                }
            }

            /**
             * Mirrors StartTimeCallback for the end TextView, with the same null rule.
             */
            class EndTimeCallback(private val endV: TextView) :
                TimeSetListener<TimePickerFragment.Factory.TimeValue?> {

                override fun onTimeSet(time: TimePickerFragment.Factory.TimeValue?) {
                    endV.text = time!!.format()
                }
            }
        }
    }
}
