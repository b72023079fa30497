/*
 * A bottom sheet that records an event for a habit by walking the user through steps: choose light
 * or grey, pick a habit from the spinner or take one pushed by the view model, pick a date that is
 * not in the future, type a note, then submit. onCreate hands the fragment arguments to the view
 * model's init, and onViewCreated binds the views, wires the clicks and observes three LiveData
 * streams, in that order. Each completed step hides its own input and reveals the next one. The
 * three nullable selection fields are read by submit, and the sheet closes itself once
 * recordedEventLiveData emits.
 */
package name.sydalia.habit.main.add

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import dialog.DialogUtil
import habit.HabitDetailViewModel
import home.HomeViewModel
import app.main.MainViewModel
import name.sydalia.base.ShapeBuilder
import name.sydalia.base.ToastUtil
import name.sydalia.base.sheet.BaseSheetFragment
import name.sydalia.habit.R
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import app.time.DateFormatter
import java.util.Calendar
import java.util.Date

/**
 * 记录足迹的 BottomSheet：选择亮度、习惯、日期并输入备注后提交。
 */
class FootprintSheetDialog : BaseSheetFragment<HabitDetailViewModel>() {

  /**
   * Fetched in onCreate from the hosting activity's ViewModelStore, so they are scoped to the
   * activity rather than to this sheet.
   */
  private lateinit var vmMain: MainViewModel
  private lateinit var vmHabit: HomeViewModel

  // Views
  private lateinit var llLightGreyContainer: View
  private lateinit var llLight: View
  private lateinit var llGrey: View
  private lateinit var llSpinnerContainer: View
  private lateinit var spinnerHabit: AppCompatSpinner
  private lateinit var llDateContainer: View
  private lateinit var lightView: View
  private lateinit var greyView: View
  private lateinit var etInput: EditText
  private lateinit var llNote: View
  private lateinit var ivAdd: ImageView
  private lateinit var dismiss: View
  private lateinit var tvTitle: TextView

  // status
  private lateinit var llSelectResult: View
  private lateinit var llEventContainer: View
  private lateinit var lightViewResult: View
  private lateinit var tvLightResult: TextView
  private lateinit var tvHabitResult: TextView
  private lateinit var tvDateResult: TextView

  // description
  private lateinit var tvDesc: TextView

  /**
   * Stays null until light or grey is tapped; true means light and false means grey, and the value
   * goes to recordEvent as it stands.
   */
  private var lightSelected: Boolean? = null
  /**
   * Set by the spinner or by habitLiveData, and whichever of them fires last decides the value.
   */
  private var selectedHabit: PHabit? = null
  /**
   * Set only when the picked date passes the not-in-the-future check in showDatePicker.
   */
  private var selectedDate: Date? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_home_footprint_dialog, container, false)
  }

  /**
   * The views are lateinit, so they must be bound before the click listeners and the observers can
   * touch them.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViews(view)
    bindClickListeners()
    observeViewModel()
  }

  /**
   * Runs in two passes with setupInitialUI in between; setupInitialUI reads only lightView and
   * greyView, which the first pass assigns.
   */
  private fun bindViews(view: View) {
    view.apply {
      llLightGreyContainer = findViewById(R.id.ll_show_light_grey_container)
      llLight = findViewById(R.id.ll_show_light_container)
      llGrey = findViewById(R.id.ll_show_grey_container)
      greyView = findViewById(R.id.iv_action_grey)
      lightView = findViewById(R.id.plan_splash_cover)
      lightView = findViewById(R.id.plan_splash_cover)
      tvDesc = findViewById(R.id.tv_desc)
      tvTitle = findViewById(R.id.tv_dialog_title)
      llSpinnerContainer = findViewById(R.id.ll_spinner_container)
      spinnerHabit = findViewById(R.id.spinner_habit)
      llDateContainer = findViewById(R.id.ll_date_container)
    }

    setupInitialUI()

    view.apply {
      etInput = findViewById(R.id.et_input)
      llNote = findViewById(R.id.ll_note)
      ivAdd = findViewById(R.id.btn_add)
      dismiss = findViewById(R.id.btn_dismiss)
      // results
      llSelectResult = findViewById(R.id.ll_select_result)
      llEventContainer = findViewById(R.id.ll_reason_container)
      lightViewResult = findViewById(R.id.ll_lightview)
      tvLightResult = findViewById(R.id.tv_show_light_result)
      tvHabitResult = findViewById(R.id.tv_show_habit_result)
      tvDateResult = findViewById(R.id.tv_show_date_result)
    }

    tvTitle.text = getString(R.string.footprint_dialog_title)
  }

  /**
   * The two colors here are the same ones that onLightClick and onGreyClick reuse for the result
   * swatch, so the choice and its result match.
   */
  private fun setupInitialUI() {

    lightView.background = ShapeBuilder()
      .rectangle()
      .solidColor("#f9b35d")
      .build()

    greyView.background = ShapeBuilder()
      .rectangle()
      .solidColor("#f2eada")
      .build()

  }

  private fun bindClickListeners() {
    llDateContainer.setOnClickListener { showDatePicker() }
    llLight.setOnClickListener { onLightClick() }
    llGrey.setOnClickListener { onGreyClick() }
    dismiss.setOnClickListener { onDismissClick() }
    ivAdd.setOnClickListener { onAddClick() }
  }

  private fun onDismissClick() {
    dismiss()
  }

  private fun onAddClick() {
    submit()
  }

  /**
   * Collapses the choice row and shows the result row with the date step; onGreyClick mirrors this
   * with false and the grey color.
   */
  private fun onLightClick() {
    lightSelected = true

    llLightGreyContainer.visibility = View.GONE
    llSelectResult.visibility = View.VISIBLE
    llDateContainer.visibility = View.VISIBLE

    tvLightResult.text = "点亮"
    lightViewResult.background = ShapeBuilder()
      .rectangle()
      .solidColor("#f9b35d")
      .build()
  }

  private fun onGreyClick() {
    lightSelected = false

    llLightGreyContainer.visibility = View.GONE
    llSelectResult.visibility = View.VISIBLE
    llDateContainer.visibility = View.VISIBLE

    tvLightResult.text = "黯淡"
    lightViewResult.background = ShapeBuilder()
      .rectangle()
      .solidColor("#f2eada")
      .build()
  }

  /**
   * Presets the picker to today. Calendar.MONTH is zero-based, and DatePickerDialog takes and
   * returns the month the same way, so the value passes through unchanged.
   */
  private fun showDatePicker() {
    val cal = Calendar.getInstance()
    cal.time = Date()
    val year = cal[Calendar.YEAR]
    val month = cal[Calendar.MONTH]
    val day = cal[Calendar.DATE]

    DatePickerDialog(requireContext(), { view, year, month, dayOfMonth ->
      val calendar = Calendar.getInstance()
      // The calendar starts at the current instant and only its date fields are replaced, so it
      // keeps the current time of day. Picking today gives a moment at or slightly before now and
      // passes the check below; picking tomorrow lands about a day ahead and is rejected.
      calendar[Calendar.YEAR] = year
      calendar[Calendar.MONTH] = month
      calendar[Calendar.DATE] = dayOfMonth
      if (calendar.timeInMillis > System.currentTimeMillis()) {
        DialogUtil.createDialog(requireContext(), getString(R.string.calendar_future_tips)).show()
        // On a future date the date step stays open, the note field is not shown and no date is kept.
        return@DatePickerDialog
      }
      selectedDate = calendar.time
      // The !! holds because selectedDate was assigned on the line just above.
      tvDateResult.text = DateFormatter.formatDateOnly(selectedDate!!)
      llDateContainer.visibility = View.GONE
      llNote.visibility = View.VISIBLE
    }, year, month, day).show()
  }

  private fun observeViewModel() {
    // All three observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
    // not when the fragment is.
    mViewModel.recordedEventLiveData.observe(viewLifecycleOwner) { onEventSaved(it) }
    mViewModel.habitLiveData.observe(viewLifecycleOwner) { onHabitChanged(it) }
    mViewModel.statsLiveData.observe(viewLifecycleOwner) { onHabitsLoaded(it) }
  }

  /**
   * Every emission closes the sheet, a null event included.
   */
  private fun onEventSaved(event: PEvent?) {
    // event saved
    dismiss()
  }

  /**
   * A pushed habit also fills the description text and replaces any habit chosen in the spinner
   * before it.
   */
  private fun onHabitChanged(habit: PHabit) {
    tvDesc.text = habit.title
    selectedHabit = habit
  }

  private fun onHabitsLoaded(habits: List<PHabit>?) {
    populateHabitSpinner(habits!!)
  }

  /**
   * Only the habit and the date are checked; the note may be empty, and lightSelected is passed on
   * as it stands.
   */
  fun submit() {
    val reason = etInput.text.toString()
    if (selectedHabit == null) {
      ToastUtil.show("请选择习惯")
      return
    }
    if (selectedDate == null) {
      ToastUtil.show("请选择日期")
      return
    }
    mViewModel.recordEvent(lightSelected, selectedHabit, selectedDate, reason)
  }

  /**
   * Puts an empty placeholder first, so that no habit is chosen until the user picks one, and
   * spinner position i+1 maps to input[i]. For example, habits [A, B] become ["", "A", "B"], and
   * position 2 selects input[1], which is B.
   */
  fun populateHabitSpinner(input: List<PHabit>) {
    val habitTitles =
      input.map { it.title }

    val habitNames = habitTitles.toMutableList()
    habitNames.add(0, "")

    val adapter = ArrayAdapter(
      requireContext(),
      android.R.layout.simple_spinner_item,
      habitNames
    )

    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    spinnerHabit.adapter = adapter
    spinnerHabit.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
      ) {
        // position 0 is the empty placeholder entry
        if (position == 0) return
        // Reads the captured input list, so the mapping stays valid only while this adapter is the
        // one showing.
        selectedHabit = input[position - 1]

        tvHabitResult.text = selectedHabit?.title
        llSpinnerContainer.visibility = View.GONE
        llDateContainer.visibility = View.VISIBLE
      }

      override fun onNothingSelected(parent: AdapterView<*>) {}
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    vmMain = ViewModelProvider(activity as ViewModelStoreOwner).get(MainViewModel::class.java)
    vmHabit = ViewModelProvider(activity as ViewModelStoreOwner).get(HomeViewModel::class.java)

    vmMain.hashCode()
    // Passes the fragment arguments to the view model before onViewCreated starts observing its
    // LiveData.
    mViewModel.init(arguments)
  }

  companion object
}
