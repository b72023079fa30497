/*
 * Shows one habit passed in through the launching Intent, hosting a detail fragment chosen by the
 * habit's type and routing toolbar menu actions to it. The habit arrives under the "entity" extra,
 * titles the toolbar, and on a fresh start decides which of the two detail fragments fills the
 * container. Most menu actions look up the fragment in the container and call its matching method,
 * and they do nothing if it is neither type. An event observer registered in onCreate and removed
 * in onDestroy takes update events for the same habit id and pushes the new habit into the title,
 * the menu and the fragment.
 */
package name.sydalia.habit.main.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.dialog.CustomAlertDialog
import event.EventCenter
import event.EventMessage
import logger.Logger
import name.sydalia.base.sheet.SheetTipFragment
import name.sydalia.habit.activity.BaseHabitActivity
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.main.edit.EditHabitActivity
import name.sydalia.preference.GuideStore
import name.sydalia.habit.R

class HabitDetailActivity : BaseHabitActivity() {

    companion object {
        /**
         * Stores the habit under the "entity" key, which onCreate reads back with
         * getSerializableExtra.
         */
        fun start(context: Context, entity: PHabit) {
            val intent = Intent(context, HabitDetailActivity::class.java)
            intent.putExtra("entity", entity)
            context.startActivity(intent)
        }
    }

    /**
     * Current habit, replaced by applyHabit when a matching update arrives; it is null only before
     * onCreate reads the extra.
     */
    var habit: PHabit? = null
    /**
     * Assigned in setupToolbar, which onCreate calls, so reading it before then throws.
     */
    lateinit var toolbar: Toolbar

    /**
     * 安全地应用习惯更新事件
     */
    val eventObserver = Observer<EventMessage> { event ->
        if (event.action == "name.sydalia.habit.updateHabit") {
            val updatedHabit = event.extra as? PHabit
            // Applies only updates whose extra is a PHabit with the same id as the shown habit;
            // other actions, types or ids are ignored.
            if (updatedHabit != null && habit?.id == updatedHabit.id) {
                applyHabit(updatedHabit)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habit_detail)

        // The cast throws if the extra is missing or is not a PHabit, so the activity has to be
        // started through start(). It runs before setupToolbar so that the title can use the
        // habit.
        habit = intent.getSerializableExtra("entity") as PHabit
        setupToolbar()


        // Only a fresh start adds the fragment, because after recreation the container already
        // holds the restored one and adding again would put in a second.
        if (savedInstanceState == null) {
            habit?.let { entity ->
                val fragment = createDetailFragment(entity)
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
            }
        }

        // 注册事件监听器
        EventCenter.observe(eventObserver)
    }

    /**
     * Value-type habits get ValueTypeDetailFragment and every other habit gets
     * CheckTypeDetailFragment.
     */
    fun createDetailFragment(habit: PHabit): Fragment {
        return if (habit.isValueType) {
            ValueTypeDetailFragment.newInstance(habit)
        } else {
            CheckTypeDetailFragment.newInstance(habit)
        }
    }

    fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // Falls back to the fixed title text when the habit or its title is null.
            setTitle(habit?.title ?: "习惯详情")
        }

        // The navigation arrow simply finishes this activity.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_habit_detail, menu)
        // An archived habit shows the unarchive label, and applyHabit invalidates the menu so that
        // this runs again after an update.
        habit?.let { habit ->
            menu?.findItem(R.id.action_archive)?.title =
                if (habit.isArchives) "取消归档" else "归档"
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With no habit loaded, every item goes to the superclass handling.
        val currentHabit = habit ?: return super.onOptionsItemSelected(item)

        return when (item.itemId) {
            R.id.action_add_record -> {
                onAddCheckIn(currentHabit)
                true
            }

            R.id.action_archive -> {
                onArchiveToggle(currentHabit)
                true
            }

            R.id.action_edit -> {
                onEditHabit(currentHabit)
                true
            }

            R.id.action_delete -> {
                onDeleteHabit(currentHabit)
                true
            }

            R.id.action_export -> {
                onExportHabit(currentHabit)
                true
            }

            R.id.action_data_detail -> {
                onShowDetail(currentHabit)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    fun onAddCheckIn(habit: PHabit) {
        // On the first use, a tip sheet explains back-dated check-ins before the date picker
        // opens. The guide is marked as shown only when the user presses continue, so cancelling
        // brings the tip back next time.
        if (GuideStore().isGuideNotShown(GuideStore.GUIDE_CHECKIN_PRO)) {
            SheetTipFragment.Builder(this)
                .setTitle("添加打卡")
                .setMessage("你可以选择之前的一个日期进行打卡记录，也就是补打卡。\n\n该功能为 PRO 功能。")
                .setCancelButtonDefault()
                .setPositiveButton("继续", object : SheetTipFragment.OnButtonClickListener {
                    override fun onClick(view: View, tipFragment: SheetTipFragment) {
                        refreshFragment()
                        GuideStore().markGuideShown(GuideStore.GUIDE_CHECKIN_PRO)
                    }
                })
                .show(this)

        } else {
            refreshFragment()
        }
        // Logged as soon as the action starts, whether or not the tip is later cancelled.
        Logger.log("添加足迹")
    }

    fun onArchiveToggle(habit: PHabit) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // An archived habit is handed to the fragment's saveHabit and an unarchived one to its
        // confirmArchiveHabit. In both cases the fragment, not this activity, does the work.
        if (habit.isArchives) {
            when (fragment) {
                is CheckTypeDetailFragment -> fragment.saveHabit(habit)
                is ValueTypeDetailFragment -> fragment.saveHabit(habit)
            }
            Logger.log("取消归档")
        } else {
            when (fragment) {
                is CheckTypeDetailFragment -> fragment.confirmArchiveHabit(habit)
                is ValueTypeDetailFragment -> fragment.confirmArchiveHabit(habit)
            }
            Logger.log("归档")
        }
    }

    fun onEditHabit(habit: PHabit) {
        EditHabitActivity.start(this, habit)
        Logger.log("编辑")
    }

    fun onDeleteHabit(habit: PHabit) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // Confirming the deletion is left to whichever detail fragment fills the container.
        when (fragment) {
            is CheckTypeDetailFragment -> fragment.confirmDeleteHabit(habit)
            is ValueTypeDetailFragment -> fragment.confirmDeleteHabit(habit)
        }
        Logger.log("删除")
    }

    fun onExportHabit(habit: PHabit) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        when (fragment) {
            is CheckTypeDetailFragment -> fragment.attachViewModel()
            is ValueTypeDetailFragment -> fragment.attachViewModel()
        }
        Logger.log("导出")
    }

    fun onShowDetail(habit: PHabit) {
        // The dialog body is the habit's toString output.
        CustomAlertDialog.Builder(this)
            .setTitle("数据详情")
            .setMessage(habit.toString())
            .setPositiveButtonToConfirm()
            .show()
    }

    /**
     * Only receives updates the event observer has already matched by id. The habit is stored
     * first so that the rebuilt menu and later menu actions see the new state.
     */
    fun applyHabit(habit: PHabit) {
        this.habit = habit
        supportActionBar?.setTitle(habit.title ?: "习惯详情")
        // The archive item is named again for the habit's new state.
        invalidateOptionsMenu()

        // 刷新当前Fragment
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        when (fragment) {
            is ValueTypeDetailFragment -> fragment.applyHabitUpdate(habit)
            is CheckTypeDetailFragment -> fragment.applyHabitUpdate(habit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so that updates stop reaching this activity once
        // it is destroyed.
        EventCenter.unobserve(eventObserver)
    }

    /**
     * Asks the current detail fragment to open its date picker, and does nothing if the container
     * holds neither fragment type.
     */
    fun refreshFragment() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        when (fragment) {
            is CheckTypeDetailFragment -> fragment.showDatePicker()
            is ValueTypeDetailFragment -> fragment.showDatePicker()
        }
    }
}
