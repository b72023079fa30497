/*
 * Shows the user's habits in a list and lets a new one be added through an input dialog. The whole
 * list comes from MenuViewModel.loadHabits through the habits LiveData. Single habits are added or
 * removed through the activity-scoped HomeViewModel's addedHabit and removedHabit LiveData. A
 * habit created in the dialog reaches vmCreate.result and is then pushed into vmHome.addedHabit,
 * which in turn adds it to this adapter. The calls must come in order: onCreate sets up the view
 * models, onCreateView builds the views and adapter, and onActivityCreated attaches observers and
 * starts the first load.
 */
package name.sydalia.habit.main.menu

import adapter.ItemAdapter
import adapter.ItemClickListener
import adapter.ViewHolder
import logger.Logger
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.dialog.CustomAlertDialog
import app.dialog.InputDialog
import app.dialog.TipEditText
import event.EventCenter
import event.EventMessage
import habit.HabitCreateViewModel
import app.habit.util.ViewModelRegistry
import menumodel.MenuViewModel
import name.sydalia.base.AppUtils
import name.sydalia.base.BaseVMFragment
import name.sydalia.habit.activity.SettingCloudActivity
import name.sydalia.habit.entity.PHabit
import home.HomeViewModel
import name.sydalia.habit.R

class MenuFragment : BaseVMFragment<MenuViewModel>() {
  private lateinit var titleView: TextView
  private lateinit var subtitleView: TextView
  private lateinit var ivSetting: ImageView
  private lateinit var ivEdit: ImageView
  private lateinit var llAdd: LinearLayout
  private lateinit var llHeader: LinearLayout
  private lateinit var rvMenuList: RecyclerView
  private lateinit var vmHome: HomeViewModel
  private lateinit var vmCreate: HabitCreateViewModel

  /**
   * Kept in a field so the same instance is passed to observe in onCreateView and to unobserve in
   * onDestroy; a fresh lambda would never be unregistered.
   */
  private val actionObserver: Observer<EventMessage> = Observer { onAction(it) }
  /**
   * Created in setupRecyclerView during onCreateView; every adapter call comes from observers
   * attached later in onActivityCreated, so it is always initialized by then.
   */
  private lateinit var mAdapter: ItemAdapter<PHabit>

  /**
   * Applies a single removal from the shared HomeViewModel without reloading the whole list; the
   * nullable habit is forwarded unchanged.
   */
  private fun removeHabit(habit: PHabit?) {
    mAdapter.removeItem(habit)
  }

  /**
   * Called when vmHome.addedHabit changes, including the value set by this fragment's own
   * vmCreate.result observer in onCreate.
   */
  private fun addHabit(habit: PHabit?) {
    mAdapter.addItem(habit)
  }


  /**
   * 当接收到 onAction
   */
  private fun onAction(eventMessage: EventMessage) {
    // The list reloads on what the home list reloads on: the seeded database, and changed habits.
    if (eventMessage.action == "name.sydalia.action.initDb" || eventMessage.action == "name.sydalia.habit.updateHabit") {
      // The reloaded list arrives through vm.habits and reaches the adapter through setHabits, not
      // here.
      requireViewModel().loadHabits()
    }
  }

  private fun onAddClick(view: View?) {
    showAddDialog()
  }

  private fun onEditClick(view: View?) {
    Logger.logMenuEvent("edit")
  }

  private fun onSettingClick(view: View?) {
    startActivity(Intent(activity, SettingCloudActivity::class.java))
    Logger.logMenuEvent("setting")
  }

  /**
   * 设置RecyclerView中习惯列表
   * @param habits 数据源
   */
  private fun setHabits(habits: List<PHabit>?) {
    // Hands the whole list to the adapter, unlike addHabit and removeHabit, which change one item
    // each.
    mAdapter.setItems(habits)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

    val rootView = inflater.inflate(R.layout.layout_menu_fragment, container, false)
    titleView = rootView.findViewById<TextView>(R.id.tv_title)

    subtitleView = rootView.findViewById<TextView>(R.id.tv_subtitle)

    llHeader = rootView.findViewById<LinearLayout>(R.id.ll_header)

    ivSetting = rootView.findViewById<ImageView>(R.id.iv_setting)

    rvMenuList = rootView.findViewById<RecyclerView>(R.id.rv_menu_list)

    llAdd = rootView.findViewById<LinearLayout>(R.id.ll_add)
    ivEdit = rootView.findViewById<ImageView>(R.id.iv_edit)
    llAdd.setOnClickListener { onAddClick(it) }
    ivEdit.setOnClickListener { onEditClick(it) }
    ivSetting.setOnClickListener { onSettingClick(it) }

    setupRecyclerView()

    // Registered each time the view is created, so onDestroy must run before the next onCreateView or the
    // observer is added twice.
    EventCenter.observe(actionObserver)

    return rootView
  }


  override fun onDestroy() {
    super.onDestroy()
    // 移除事件监听
    EventCenter.unobserve(actionObserver)
  }

  /**
   * 打开新增习惯弹窗
   */
  private fun showAddDialog() {
    val ctx = requireContext()
    InputDialog.InputDialogBuilder(ctx)
      .setTitle("")
      .setPositiveTextRes(R.string.continue_create_in_other)
      .setNegativeTextDefault()
      .setHelpText("示例", object : InputDialog.OnInputClickListener {
        override fun onClick(view: View, dialog: InputDialog) {
          // The help link only clears the input field; it does not close the dialog.
          dialog.setInputText("")
        }
      })
      .setCancelable(false)
      .setConfirmListener(object : InputDialog.OnInputConfirmListener {
        override fun onConfirm(input: String, view: TipEditText, dialog: CustomAlertDialog) {
          // Only the typed text varies; every other argument is a fixed value. The outcome is
          // delivered asynchronously to the vmCreate.result observer registered in onCreate.
          vmCreate.createHabit(input, "", false, false, false, false, "", "", 1, true)
          dialog.dismiss()
        }
      })
      .show()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    observeViewModel()

    // Runs after observeViewModel, so the first emission of habits already has a listener and
    // reaches setHabits.
    requireViewModel().loadHabits()

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val act = this.activity
    // Scoped to the activity so both fragments in it share one HomeViewModel. This runs in onCreate, and
    // observeViewModel reads vmHome, so onCreate must come before onActivityCreated or the lateinit throws.
    vmHome = ViewModelProvider(act as ViewModelStoreOwner).get(HomeViewModel::class.java)
    // A habit created from the add dialog joins this menu and the home list.
    vmCreate = ViewModelProvider(this).get(HabitCreateViewModel::class.java)
    // Observed with the fragment as owner because no view exists yet in onCreate. For example, a
    // new habit set on addedHabit fires the observer in observeViewModel, so it appears here
    // through addHabit.
    vmCreate.result.observe(this) {
      vmHome.addedHabit.value = it
      // Null entries in the registry are skipped by the safe call.
      ViewModelRegistry.getHomeViewModels().forEach { home -> home?.reloadHabits() }
    }
  }

  /**
   * 监听 LiveData 的变化
   */
  private fun observeViewModel() {
    val vm = requireViewModel()

    // Bound to viewLifecycleOwner, so these observers are dropped with the view and added once
    // more on the next onActivityCreated, without duplicates.
    vm.habits.observe(
      this.viewLifecycleOwner, Observer {
        setHabits(it)
      })

    vmHome.removedHabit.observe(
      viewLifecycleOwner,
      Observer {
        removeHabit(it)
      })

    vmHome.addedHabit.observe(
      viewLifecycleOwner,
      Observer {
        addHabit(it)
      }
    )

  }

  /**
   * 初始化RecyclerView和适配器
   */
  private fun setupRecyclerView() {
    mAdapter = object : ItemAdapter<PHabit>(activity, R.layout.item_menu) {
      override fun convert(viewHolder: ViewHolder, t: PHabit, position: Int) {
        viewHolder.setText(R.id.tv_title, t.title)
        // Glide is scoped to the activity, so the image load follows the activity's lifecycle
        // rather than the row's.
        Glide.with(requireActivity()).load(t.icon).into(viewHolder.getView(R.id.iv_icon) as ImageView)
      }
    }
    mAdapter.setOnItemClickListener(object : ItemClickListener() {
      override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
      }
    })
    // LinearLayoutManager defaults to a vertical list.
    rvMenuList!!.setLayoutManager(LinearLayoutManager(requireContext()))
    rvMenuList!!.addItemDecoration(AppUtils.createDivider(requireContext()))

    rvMenuList!!.setAdapter(mAdapter)
  }
}
