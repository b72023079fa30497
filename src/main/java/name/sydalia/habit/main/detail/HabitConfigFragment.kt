/*
 * Shows a bottom sheet with four switches for a habit's extra options and saves them back onto the
 * habit. onCreate parses the habit's extraInfo JSON into extraConfig, and onCreateView sets the
 * switches from it. The done button writes the switch states into new JSON, stores it on the habit
 * and updates the repository before dismissing. The caller has to put the habit in the arguments
 * under "entity", since the companion has no factory.
 */
package name.sydalia.habit.main.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import name.sydalia.base.widget.switchbutton.SwitchButton
import name.sydalia.habit.R
import name.sydalia.habit.entity.PHabitExtraConfig
import name.sydalia.habit.entity.PHabit
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import kotlinx.coroutines.launch
import points.HabitRepository

/**
 * 打卡配置弹框
 */
class HabitConfigFragment : BottomSheetDialogFragment() {

    private lateinit var summarySwitch: SwitchButton
    private lateinit var averageSwitch: SwitchButton
    private lateinit var mouthMaxSwitch: SwitchButton
    private lateinit var mouthMinSwitch: SwitchButton
    private lateinit var doneButton: ImageView

    /**
     * Null when the habit's extraInfo is null or empty, and then every switch starts unchecked.
     */
    private var extraConfig: PHabitExtraConfig? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomSheet)
        // Missing arguments give null here rather than an error, because the cast is to a nullable
        // PHabit.
        val extraInfo = (arguments?.getSerializable("entity") as PHabit?)?.extraInfo
        if (!extraInfo.isNullOrEmpty()) extraConfig = Gson().fromJson(extraInfo, PHabitExtraConfig::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context)
          .inflate(R.layout.frag_habit_config, null)


        summarySwitch = view.findViewById(R.id.switch_summary_mode)
        averageSwitch = view.findViewById(R.id.switch_average_mode)
        mouthMaxSwitch = view.findViewById(R.id.switch_mouth_max_mode)
        mouthMinSwitch = view.findViewById(R.id.switch_mouth_min_mode)
        doneButton = view.findViewById(R.id.btn_done)

        // 设置初始状态
        summarySwitch.isChecked = extraConfig?.summaryMode ?: false
        averageSwitch.isChecked = extraConfig?.averageMode ?: false
        mouthMaxSwitch.isChecked = extraConfig?.mouthMax ?: false
        mouthMinSwitch.isChecked = extraConfig?.mouthMin ?: false

        bindClickListeners()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    private fun bindClickListeners() {
        doneButton.setOnClickListener { onDoneClicked(it) }
    }

    /**
     * A new config is built from the four switches alone, so any other PHabitExtraConfig fields
     * get their defaults and replace earlier values. Unlike onCreate, requireArguments throws if
     * no arguments were given.
     */
    private fun onDoneClicked(view: View) {
        val config = PHabitExtraConfig().apply {
            summaryMode = summarySwitch.isChecked
            averageMode = averageSwitch.isChecked
            mouthMax = mouthMaxSwitch.isChecked
            mouthMin = mouthMinSwitch.isChecked
        }
        // The config is kept as JSON on the habit given as "entity".
        val habit = requireArguments().getSerializable("entity") as PHabit
        habit.extraInfo = Gson().toJson(config)
        lifecycleScope.launch {
            HabitRepository().updateHabit(habit)
            // dismiss runs only after the updateHabit call returns inside the coroutine.
            dismiss()
        }
    }
}
