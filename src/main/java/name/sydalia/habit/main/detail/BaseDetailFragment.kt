/*
 * Shared base for habit detail screens. It holds the habit passed in the arguments and a
 * StatisticsViewModel, forwards the model's LiveData to abstract rendering hooks, and opens note
 * panels and confirmation dialogs. onCreate must run before the other members because it fills
 * both lateinit fields, and observeViewModel needs a created view. Between onStart and onStop, a
 * local broadcast receiver reloads statistics when an event for this habit is added or updated.
 */
package name.sydalia.habit.main.detail

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.CustomAlertDialog
import name.sydalia.base.FileLogger
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.main.add.NotePanelFragment
import name.sydalia.habit.R
import statistics.StatisticsViewModel
import java.util.Calendar
import java.util.Date

/**
 * 基类 Fragment 提供通用的：
 *   - 统计数据的观察与展示
 *   - 添加 / 编辑打卡记录的入口处理
 *   - 监听 LocalBroadcast 中的更新事件
 *   - 删除 / 归档习惯的确认弹窗
 *   - ViewModel 与 Activity 的关联
 */
abstract class BaseDetailFragment : Fragment() {

  lateinit var viewModel: StatisticsViewModel
  lateinit var currentHabit: PHabit

  fun attachViewModel() {
    // Starts a CSV export of the current habit; the resulting path comes back through exportPath,
    // which observeViewModel hands to the share sheet.
    viewModel.exportCsv(requireActivity(), currentHabit)
  }

  /**
   * 重新加载当前 Fragment 绑定的习惯数据。
   */
  fun reloadHabit() {
    viewModel.loadHabitStatistics(currentHabit)
  }

  /**
   * 子类可在习惯信息更新后补充额外逻辑。
   */
  open fun onHabitUpdated(updatedHabit: PHabit) {}

  fun openAddNoteForDate(checkDay: Date) {
    // Adds the panel over containerRoot instead of replacing it, and records it on the back stack
    // so that Back returns to this screen.
    requireActivity().supportFragmentManager.beginTransaction()
      .add(
        R.id.containerRoot,
        NotePanelFragment.FACTORY.newHabitInstance(currentHabit, checkDay),
        "note_add"
      )
      .addToBackStack("note_add")
      .commit()
  }

  fun openEditNote(event: PEvent) {
    requireActivity().supportFragmentManager.beginTransaction()
      .add(
        R.id.containerRoot,
        NotePanelFragment.FACTORY.newEventInstance(currentHabit, event),
        "note_edit"
      )
      .addToBackStack("note_edit")
      .commit()
  }

  fun applyHabitUpdate(updatedHabit: PHabit) {
    currentHabit = updatedHabit
    // The field is updated even when the fragment is detached, so a later view binds the new
    // value; rebinding is skipped when there are no views to touch.
    if (!isAdded || view == null) return
    bindHabit(updatedHabit)
    onHabitUpdated(updatedHabit)
    // Runs after bindHabit and the subclass hook, so the statistics load uses the habit just
    // assigned.
    reloadHabit()
  }

  val addOrUpdateReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      if (intent?.action != "name.sydalia.habit.addOrUpdateHabit") return
      // Intents without a PEvent under "entity" are ignored.
      val event = intent.getSerializableExtra("entity") as? PEvent ?: return
      if (!::currentHabit.isInitialized) return

      // Only events belonging to this habit trigger a reload.
      if (event.habitId == currentHabit.id) {
        viewModel.loadHabitStatistics(currentHabit)
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // Broadcasts sent while the fragment is stopped are missed, because the receiver exists only
    // between onStart and onStop.
    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
      addOrUpdateReceiver,
      IntentFilter("name.sydalia.habit.addOrUpdateHabit")
    )
  }

  override fun onStop() {
    LocalBroadcastManager.getInstance(requireContext())
      .unregisterReceiver(addOrUpdateReceiver)
    super.onStop()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Fails if the arguments are missing or hold no PHabit under "entity".
    currentHabit = requireArguments().getSerializable("entity") as PHabit
    // The model is scoped to this fragment, so each detail fragment gets its own instance.
    viewModel = ViewModelProvider(this).get(StatisticsViewModel::class.java)
  }

  fun observeViewModel() {
    // Uses viewLifecycleOwner, so call this only once the view exists, for example from
    // onViewCreated.
    viewModel.events.observe(viewLifecycleOwner) { events ->
      showEvents(events)
    }

    viewModel.statistics.observe(viewLifecycleOwner) { stats ->
      showStatistics(stats)
    }

    viewModel.chartData.observe(viewLifecycleOwner) { data ->
      showUiState(data)
    }

    // The exported file reaches the user through the share sheet.
    viewModel.exportPath.observe(viewLifecycleOwner) { path ->
      FileLogger.shareFile(requireContext(), path)
    }
  }

  /**
   * 子类负责渲染事件列表。
   */
  abstract fun showEvents(events: List<PEvent>)

  /**
   * 绑定统计数据。
   */
  abstract fun showStatistics(data: StatisticsViewModel.StatisticsData)

  /**
   * 绑定图表数据。
   */
  abstract fun showUiState(state: StatisticsViewModel.ChartData)

  abstract fun bindHabit(habit: PHabit)

  fun showDatePicker() {
    val calendar = Calendar.getInstance()
    DatePickerDialog(
      requireContext(),
      { _, year, month, day ->
        val picked = Calendar.getInstance().apply {
          set(year, month, day)
        }
        openAddNoteForDate(picked.time)
      },
      calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH)
    ).show()
  }

  fun confirmDeleteHabit(habit: PHabit) {
    CustomAlertDialog.Builder(requireContext())
      .setTitle("删除习惯")
      .setMessage("删除后，该习惯的所有数据将被永久删除，无法恢复。")
      .setNegativeButton("取消")
      .setPositiveButton("确定", object : CustomAlertDialog.OnButtonClickListener {
        override fun onClick(view: View, dialog: CustomAlertDialog) {
          viewModel.deleteHabit(habit)
          // Closes the host activity right after requesting deletion, without waiting for it to
          // finish.
          activity?.finish()
        }
      })
      .show()
  }

  fun confirmArchiveHabit(habit: PHabit) {
    CustomAlertDialog.Builder(requireContext())
      .setTitle("归档习惯")
      .setMessage("归档后，该习惯将不会在主页面显示，但数据会保留。你可以在设置页面查看已归档的习惯。")
      .setNegativeButton("取消")
      .setPositiveButton("确定", object : CustomAlertDialog.OnButtonClickListener {
        override fun onClick(view: View, dialog: CustomAlertDialog) {
          // Passes the habit as given to updateHabit and leaves the screen open.
          viewModel.updateHabit(habit)
        }
      })
      .show()
  }

  fun saveHabit(habit: PHabit) {
    viewModel.insertHabit(habit)
  }
}
