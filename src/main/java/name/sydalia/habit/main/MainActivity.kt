/*
 * Hosts the main screen. A bottom navigation switches the main container between the habit, wish,
 * points, profile and today's pages, a drawer holds the side menu, and the toolbar shows the
 * current page's title and actions. onCreate sets up the two activity-scoped view models and
 * listens to MainViewModel LiveData for drawer toggles and note-panel requests. It also shows
 * HomeViewModel's progress as the toolbar subtitle and watches EventCenter for account events.
 * Pages are kept by tag, and the options menu is rebuilt from whichever page is present.
 */
package name.sydalia.habit.main

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.dialog.CustomAlertDialog
import app.habit.util.ViewModelRegistry
import app.main.MainViewModel
import app.util.PermissionHelper
import backup.TabConstants
import com.google.android.material.bottomnavigation.BottomNavigationView
import event.EventCenter
import event.EventMessage
import home.HomeViewModel
import name.sydalia.account.entity.AppVersion
import name.sydalia.base.AppUtils
import pay2.DataCleaner
import name.sydalia.base.BaseActivity
import name.sydalia.habit.R
import name.sydalia.habit.main.add.FootprintSheetDialog
import name.sydalia.habit.main.add.NotePanelFragment
import name.sydalia.habit.entity.PWishList.WishStatus
import name.sydalia.habit.main.home.HomeFragment
import name.sydalia.habit.main.menu.MenuFragment
import name.sydalia.habit.main.profile.ProfileFragment
import name.sydalia.habit.ui.fragment.LitListFragment
import name.sydalia.habit.ui.fragment.PointsListFragment
import name.sydalia.habit.ui.fragment.WishListFragment

/**
 * The main screen: the habit lists (all habits, and today's check-ins), the wishes, the points and
 * the profile as tabs, a side menu in a drawer, and the view models that the pages share. The wish
 * tab adds its add and filter actions to the toolbar, the habit tabs the footprint sheet.
 */
class MainActivity : BaseActivity() {
    /**
     * Public and set early in onCreate. ViewModelProvider(this) scopes them to the activity, so a
     * page that asks the same provider with this activity gets these same instances.
     */
    lateinit var vmHome: HomeViewModel
    lateinit var vmMain: MainViewModel
    lateinit var toolbar: Toolbar
    private lateinit var drawer: DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawer = findViewById(R.id.drawer_layout)
        toolbar.setNavigationIcon(R.drawable.ic_menu)
        // The listener reads vmMain only when clicked, by which time it has been assigned. The
        // click goes through MainViewModel, whose drawer-toggle LiveData calls toggleDrawer back.
        toolbar.setNavigationOnClickListener { vmMain.toggleDrawer() }

        vmHome = ViewModelProvider(this).get(HomeViewModel::class.java)
        vmMain = ViewModelProvider(this).get(MainViewModel::class.java)
        ViewModelRegistry.registerMain(vmMain)
        vmMain.init(this, PermissionHelper(this, object : PermissionHelper.PermissionCallback {
            // Every permission result, whatever its request code, makes vmMain flush its pending
            // callbacks.
            override fun onResult(requestCode: Int) = vmMain.flushPendingCallbacks()
        }))
        vmMain.getDrawerToggle().observe(this) { toggleDrawer() }
        // The start's account check: a newer version to offer, the account signed in elsewhere or its PRO expired.
        vmMain.getNewVersionLiveData().observe(this) { it?.let { offerNewVersion(it) } }
        EventCenter.observe(accountObserver)
        // Set only after observe returns, so accountObserver ignores the event the center replays
        // during registration.
        accountEventsStarted = true
        // While loading, the subtitle shows the progress text; any other status clears it.
        vmHome.progressStatus.observe(this) { toolbar.subtitle = if (it.isLoading) it.msg else null }
        // A note habit's check-in opens the note panel over the whole screen; Back closes it.
        vmMain.getCheckRequests().observe(this) { request ->
            supportFragmentManager.beginTransaction()
                .add(R.id.containerRoot, NotePanelFragment.FACTORY.newHabitInstance(request.entity, request.checkDay), "note_add")
                .addToBackStack("note_add")
                .commit()
        }

        val tabs = findViewById<BottomNavigationView>(R.id.main_tabs)
        // Returning true marks the tapped item as selected. Any item without a page of its own
        // shows the MAIN habit list.
        tabs.setOnItemSelectedListener {
            when (it.itemId) {
                R.id.tab_wish -> showPage(WISH_TAG, R.string.tab_wish) { WishListFragment() }
                R.id.tab_points -> showPage(POINTS_TAG, R.string.tab_points) { PointsListFragment() }
                R.id.tab_profile -> showPage(PROFILE_TAG, R.string.tab_profile) { ProfileFragment() }
                R.id.tab_lit -> showPage(TabConstants.LIT.name, TabConstants.LIT.titleRes()) { LitListFragment() }
                else -> showTab(TabConstants.MAIN)
            }
            true
        }
        // Runs only on a first start. After recreation, the fragment manager restores the shown
        // page and the menu fragment itself.
        if (savedInstanceState == null) {
            showTab(TabConstants.MAIN)
            supportFragmentManager.beginTransaction().replace(R.id.menu_container, MenuFragment()).commit()
        }
    }

    /**
     * The tag is the mode's name, so each TabConstants mode keeps its own HomeFragment.
     */
    private fun showTab(mode: TabConstants) = showPage(mode.name, mode.titleRes()) { HomeFragment.newInstance(mode) }

    private fun showPage(tag: String, title: Int, create: () -> Fragment) {
        // A fragment already under the tag, such as the page currently shown, is reused. create
        // runs only when none is found.
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: create()
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment, tag).commit()
        // The activity's title, which the action bar shows: set on the toolbar, it gave way to the label at start.
        setTitle(title)
        // The toolbar items depend on which page is present, so the menu is rebuilt through
        // onCreateOptionsMenu.
        invalidateOptionsMenu()
    }

    private fun wishPage(): WishListFragment? = supportFragmentManager.findFragmentByTag(WISH_TAG) as? WishListFragment

    /** Whether a habit tab (the habit list, or today's) is shown. */
    private fun habitPage() = supportFragmentManager.findFragmentById(R.id.main_container).let { it is HomeFragment || it is LitListFragment }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A wish page adds the wish actions and a habit page adds the footprint action. Any other
        // page gets an empty menu.
        if (wishPage() != null) menuInflater.inflate(R.menu.wish_tab, menu)
        if (habitPage()) menuInflater.inflate(R.menu.habit_tab, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled before the wish lookup, so it works on habit pages, where wishPage() is null.
        if (item.itemId == R.id.action_footprint) {
            FootprintSheetDialog().show(supportFragmentManager, "footprint")
            return true
        }
        val wishes = wishPage() ?: return super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.action_wish_add -> wishes.checkAndOpenAddWish()
            // A null status shows wishes of every status.
            R.id.wish_filter_all -> wishes.setFilterStatus(null)
            R.id.wish_filter_pending -> wishes.setFilterStatus(WishStatus.PENDING)
            R.id.wish_filter_redeemed -> wishes.setFilterStatus(WishStatus.REDEEMED)
            R.id.wish_filter_cancelled -> wishes.setFilterStatus(WishStatus.CANCELLED)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** The center hands its last event to a new observer at once; only those posted from now on count. */
    private var accountEventsStarted = false
    private val accountObserver = Observer<EventMessage> {
        // Drops the event replayed at registration, which arrives before accountEventsStarted is
        // set.
        if (!accountEventsStarted) return@Observer
        // Only these two session actions open a dialog; any other action has no effect.
        when (it.action) {
            "name.sydalia.account.session.bindOther" -> DataCleaner.showAccountBoundDialog(this)
            "name.sydalia.account.session.expire" -> DataCleaner.showProExpiredDialog(this)
        }
    }

    private fun offerNewVersion(version: AppVersion) {
        // Download opens the APK address, the help button passes the version code to
        // vmMain.ignoreVersion, and the negative button only dismisses the dialog.
        CustomAlertDialog.Builder(this)
            .setTitle("发现新版本 " + version.name)
            .setMessage(version.changelog)
            .setPositiveButton("下载") { _, _ -> AppUtils.openUrl(this, version.apkUrl) }
            .setHelpButton("忽略此版本") { _, _ -> vmMain.ignoreVersion(version.code) }
            .setNegativeButtonToCancel()
            .show()
    }

    override fun onDestroy() {
        // The observer was added with no lifecycle owner, so it is removed here by hand.
        EventCenter.unobserve(accountObserver)
        super.onDestroy()
    }

    fun toggleDrawer() {
        // Closes the drawer if it is open at the start edge, and otherwise opens it. vmMain's
        // drawer toggle also reaches it.
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
        else drawer.openDrawer(GravityCompat.START)
    }

    companion object {
        /**
         * Tags for the pages outside TabConstants. The habit and today's pages use their
         * TabConstants name instead.
         */
        private const val WISH_TAG = "WISH"
        private const val POINTS_TAG = "POINTS"
        private const val PROFILE_TAG = "PROFILE"
    }
}
