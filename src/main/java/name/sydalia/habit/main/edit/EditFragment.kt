/*
 * Edits an existing habit: the habit arrives in the fragment arguments, onCreate hands them to the
 * view model's restoreHabit, and once the activity is created the fragment observes habitData to
 * fill the form and saveResult to broadcast the saved habit and close the activity. bindViews must
 * run before setUpListeners, because every listener reads the lateinit views. Switch listeners
 * show or hide the unit inputs and the difficulty row while the user edits, and the same listeners
 * can fire while populateFields sets the switches. The save menu item runs saveHabit, which
 * validates the form and then passes every field to the view model's updateHabit.
 */
package name.sydalia.habit.main.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.util.FileBackupExtensions.setVisible
import app.util.ViewUtils
import event.EventCenter
import name.sydalia.account.pay.PayActivity
import name.sydalia.base.BaseVMFragment
import name.sydalia.base.ToastUtil
import name.sydalia.habit.entity.PHabit
import pay2.PayCenter
import app.habit.util.ViewModelRegistry
import app.habit.edit.HabitEditViewModel
import name.sydalia.habit.R

/**
 *
 * 主要针对编辑习惯界面
 */
class EditFragment : BaseVMFragment<HabitEditViewModel>() {

    lateinit var etTitle: EditText

    lateinit var etDesc: EditText

    lateinit var btnEditDesc: TextView

    lateinit var switchNote: SwitchCompat

    lateinit var switchSomeTime: SwitchCompat

    lateinit var switchValueType: SwitchCompat

    lateinit var switchCustomUnit: SwitchCompat

    lateinit var llCustomUnitInput: View

    lateinit var etUnitCount: EditText

    lateinit var etUnitTitle: EditText

    lateinit var llSetUnitInput: View

    lateinit var tvPro: TextView

    /**
     *  任务积分相关变量
     */
    lateinit var switchEnablePoints: SwitchCompat

    lateinit var llDifficultyContainer: LinearLayout

    lateinit var optionsContainer: LinearLayout

    lateinit var tvDifficulty1: TextView

    lateinit var tvDifficulty2: TextView

    lateinit var tvDifficulty3: TextView

    lateinit var tvDifficulty4: TextView

    lateinit var tvDifficulty5: TextView

    lateinit var tvPointsHint: TextView

    // 当前选中的难度级别，默认为简单(1)
    var difficultyLevel = 1

    var items: List<Any?> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_edit_habit, container, false)
        // Must come before setUpListeners, which reads the lateinit views and would throw
        // UninitializedPropertyAccessException if they were not yet assigned.
        bindViews(view)
        setUpListeners()
        return view
    }

    fun setUpOptionalViews() {

    }

    /**
     * Uses viewLifecycleOwner, so it must be called after the view exists; onActivityCreated does
     * this, and both observers stop with the view.
     */
    fun observeViewModel() {
        viewModel.let {
            // After a save the result is posted under the update-habit event key for any
            // subscriber, then the host activity is closed; a null result throws at the !! instead
            // of being posted.
            it.saveResult.observe(viewLifecycleOwner) {
                EventCenter.postWithExtra(
                    "name.sydalia.habit.updateHabit",
                    it!!
                )
                activity?.finish()
            }
            // Fills the form from the habit restored in onCreate; a null value throws at the !!.
            it.habitData.observe(viewLifecycleOwner) {
                populateFields(it!!)
            }
        }
    }

    /**
     * Save only starts validation and the view model update; the activity is finished later by the
     * saveResult observer. The call still falls through to super, so this method does not report
     * the item as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionSave) {
            saveHabit()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     *  装载事件监听器
     */
    private fun setUpListeners() {
        // Recording a value per check-in shows the unit row and disables the note switch; turning
        // it off restores both.
        switchValueType.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                llSetUnitInput.visibility = View.VISIBLE
                //设置了记录数值后, Note 无法展示
                switchNote.isEnabled = false
            } else {
                switchNote.isEnabled = true
                llSetUnitInput.visibility = View.GONE
            }
        }

        switchCustomUnit.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                llCustomUnitInput.visibility = View.VISIBLE
                // Non-pro users get a tip anchored on the unit row, but the switch stays on;
                // saveHabit refuses the save later.
                if (!PayCenter.getInstance().isProUser()) {
                    PayActivity.showTip(llSetUnitInput)
                }
            } else {
                llCustomUnitInput.visibility = View.GONE
            }

        }

        // Toggles the description field between visible and gone on each tap.
        btnEditDesc.setOnClickListener {

            etDesc.visibility = if (etDesc.visibility == View.VISIBLE) {
                View.GONE
            } else View.VISIBLE

        }

        // 积分功能开关监听
        switchEnablePoints.setOnCheckedChangeListener { _, isChecked ->
            setDifficultyEnabled(isChecked)
        }
        
        // 难度选择监听
        tvDifficulty1.setOnClickListener { if (switchEnablePoints.isChecked) selectDifficulty(1) }
        // All five labels ignore clicks while points are off, on top of being disabled by
        // setDifficultyEnabled.
        tvDifficulty2.setOnClickListener { if (switchEnablePoints.isChecked) selectDifficulty(2) }
        tvDifficulty3.setOnClickListener { if (switchEnablePoints.isChecked) selectDifficulty(3) }
        tvDifficulty4.setOnClickListener { if (switchEnablePoints.isChecked) selectDifficulty(4) }
        tvDifficulty5.setOnClickListener { if (switchEnablePoints.isChecked) selectDifficulty(5) }
    }

    private fun bindViews(view: View) {
        etTitle = view.findViewById(R.id.etTitle)
        etDesc = view.findViewById(R.id.etDesc)
        btnEditDesc = view.findViewById(R.id.btnEditDesc)
        switchNote = view.findViewById(R.id.switchNote)
        switchSomeTime = view.findViewById(R.id.switchSomeTime)
        switchCustomUnit = view.findViewById(R.id.switchCustomUnit)
        switchValueType = view.findViewById(R.id.switchValueType)
        llCustomUnitInput = view.findViewById(R.id.llCustomUnitInput)
        etUnitCount = view.findViewById(R.id.etUnitCount)
        etUnitTitle = view.findViewById(R.id.etUnitTitle)
        llSetUnitInput = view.findViewById(R.id.llSetUnitInput)
        tvPro = view.findViewById(R.id.tvPro)
        switchEnablePoints = view.findViewById(R.id.switchEnablePoints)
        llDifficultyContainer = view.findViewById(R.id.llDifficultyContainer)
        optionsContainer = view.findViewById(R.id.optionsContainer)
        tvDifficulty1 = view.findViewById(R.id.tvDifficulty1)
        tvDifficulty2 = view.findViewById(R.id.tvDifficulty2)
        tvDifficulty3 = view.findViewById(R.id.tvDifficulty3)
        tvDifficulty4 = view.findViewById(R.id.tvDifficulty4)
        tvDifficulty5 = view.findViewById(R.id.tvDifficulty5)
        tvPointsHint = view.findViewById(R.id.tvPointsHint)
        ViewUtils.setupEmptyView(tvPro)
    }
    
    /**
     * 设置难度选择区域的启用/禁用状态
     */
    private fun setDifficultyEnabled(enabled: Boolean) {
        // 设置外观
        llDifficultyContainer.alpha = if (enabled) 1.0f else 0.5f
        
        // 设置难度选择按钮的可用性
        val difficultyViews = listOf(tvDifficulty1, tvDifficulty2, tvDifficulty3, tvDifficulty4, tvDifficulty5)
        // Disabled labels get no clicks; the hint is refreshed with the stored level so its text
        // matches the new switch state.
        difficultyViews.forEach { it.isEnabled = enabled }
        
        // 更新提示文本
        updatePointsHint(difficultyLevel)
    }
    
    /**
     * 选择难度级别
     */
    private fun selectDifficulty(level: Int) {
        // level must be 1 to 5, because it indexes the five labels with level - 1, so 0 or 6
        // throws IndexOutOfBoundsException; this holds too for the value populateFields loads from
        // the habit.
        difficultyLevel = level
        
        // 重置所有难度按钮的样式
        val difficultyViews = listOf(tvDifficulty1, tvDifficulty2, tvDifficulty3, tvDifficulty4, tvDifficulty5)
        // Every label is reset first so only one stays highlighted, e.g. picking 4 after 2 dims
        // label 2 back to 0.7 alpha.
        difficultyViews.forEach {
            it.setBackgroundResource(R.drawable.bg_difficulty_normal)
            it.alpha = 0.7f
        }
        
        // 高亮显示选中的难度
        difficultyViews[level - 1].let {
            it.setBackgroundResource(R.drawable.bg_difficulty_selected)
            it.alpha = 1.0f
        }
        
        // 更新提示文本
        updatePointsHint(level)
    }
    
    /**
     * 更新积分提示文本
     */
    private fun updatePointsHint(level: Int) {
        if (switchEnablePoints.isChecked) {
            // Points per check-in equal the level: level 3 picks the third name and shows 3
            // points. When points are off the level is ignored.
            val difficulty = arrayOf("简单", "较易", "中等", "较难", "困难")[level - 1]
            tvPointsHint.text = "当前选择：${difficulty}难度，每次打卡获得 $level 积分"
        } else {
            tvPointsHint.text = "积分功能已关闭，完成习惯将不会获得积分奖励"
        }
    }

    /**
     * The note switch is stored inverted, so isWriteNote true shows the switch off and saveHabit
     * inverts it back. Setting switches here can fire their listeners, so switchValueType may
     * enable or disable switchNote, and switchEnablePoints may call setDifficultyEnabled before
     * the explicit call below.
     */
    fun populateFields(habit: PHabit) {
        etTitle.setText(habit.title)
        habit.desc?.let(etDesc::setText)
        llSetUnitInput.setVisible(habit.isValueType)
        llCustomUnitInput.setVisible(habit.setDefaultValue)
        switchNote.isChecked = habit.isWriteNote.not()
        switchSomeTime.isChecked = habit.isFold
        switchValueType.isChecked = habit.isValueType
        switchCustomUnit.isChecked = habit.setDefaultValue
        etUnitCount.setText(habit.amountOne)
        habit.unitTitle?.let(etUnitTitle::setText)

        // 设置积分相关设置
        val enablePoints = habit.enablePoints
        switchEnablePoints.isChecked = enablePoints

        // 根据是否启用积分决定难度选择区域的可用性
        setDifficultyEnabled(enablePoints)

        // 设置难度级别
        selectDifficulty(habit.difficultyLevel)
    }

    /**
     * Checks run in order: non-empty title, pro status when the custom unit is on, then count and
     * unit title; each failure shows a toast and returns without calling the view model. The count
     * is only checked when the custom unit switch is on, yet unitCount and unitTitle are always
     * passed.
     */
    fun saveHabit() {
        val title = etTitle.text.toString()

        if (title.isEmpty()) {
            ToastUtil.show("习惯名称不能为空")
            return
        }
        val desc = etDesc.text.toString()
        val unitCount = etUnitCount.text.toString()
        val unitTitle = etUnitTitle.text.toString()

        // A non-pro user with the custom unit on is stopped here, before the count is checked, and
        // the unit row animates to point at it.
        if (!PayCenter.getInstance().isProUser()) {
            if (switchCustomUnit.isChecked) {
                ToastUtil.show("设置默认数值为 PRO 功能")
                ViewUtils.playAnimation(llSetUnitInput)
                return
            }
        }

        if (switchCustomUnit.isChecked) {
            if (unitCount.isEmpty()) {
                ToastUtil.show("请输入每次打卡的数量")
                etUnitCount.requestFocus()
                return
            } else {
                // Non-numeric or overflowing text, for example "99999999999", is refused as well.
                val count = unitCount.toIntOrNull()
                if (count == null) {
                    ToastUtil.show("请输入正确的数量")
                    etUnitCount.requestFocus()
                    return
                }
                // "0" or "-3" parse but are refused here, while "5" goes on to the unit title
                // check.
                if (count <= 0) {
                    ToastUtil.show("数量不能小于或者等于0")
                    return
                }
            }
            if (unitTitle.isEmpty()) {
                ToastUtil.show("请输入打卡数量的单位")
                etUnitTitle.requestFocus()
                return
            }
        }

        // Arguments follow the view model's parameter order: the note flag is inverted back to
        // match isWriteNote, and difficultyLevel is sent even when points are off, keeping the
        // last selection.
        viewModel.updateHabit(
            title,
            desc,
            switchNote.isChecked.not(),
            switchSomeTime.isChecked,
            switchValueType.isChecked,
            switchCustomUnit.isChecked,
            unitCount,
            unitTitle,
            difficultyLevel,
            switchEnablePoints.isChecked
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
        setUpOptionalViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.items = ViewModelRegistry.getHomeViewModels()
        // Receives the arguments set by newInstance; the form is filled later, when habitData is
        // observed.
        viewModel.restoreHabit(arguments)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called, so there
        // would be no save action.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_edit_habit, menu)
    }

    companion object EditFragmentFactory {
        /**
         * Stores the habit under "entity", which requires PHabit to be Serializable for
         * putSerializable.
         */
        fun newInstance(event: PHabit) = EditFragment().apply {
            arguments = Bundle().apply {
                putSerializable("entity", event)
            }
        }
    }

}
