package app.habit.util

import app.main.MainViewModel
import backup.TabConstants
import home.HomeViewModel
import java.lang.ref.WeakReference

/**
 * The view models of the main screen that other screens reach: the main view model and the habit
 * lists' view models, one for each tab. Kept weakly, so a closed screen's view models go.
 */
object ViewModelRegistry {
    private var main: WeakReference<MainViewModel>? = null
    /**
     * One view model per tab, null tab allowed; registering a tab again replaces the old one.
     */
    private val homes = LinkedHashMap<TabConstants?, WeakReference<HomeViewModel>>()

    fun registerMain(viewModel: MainViewModel) {
        // Replaces any earlier main view model.
        main = WeakReference(viewModel)
    }

    fun getMainViewModel(): MainViewModel? = main?.get()

    fun register(viewModel: HomeViewModel, mode: TabConstants?) {
        homes[mode] = WeakReference(viewModel)
    }

    /**
     * Collected view models still appear as null entries; entries are never removed.
     */
    fun getHomeViewModels(): List<HomeViewModel?> = homes.values.map { it.get() }
}
