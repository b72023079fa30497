package name.sydalia.pic.activity

import android.os.Bundle
import android.preference.PreferenceFragment
import name.sydalia.base.BaseActivity
import name.sydalia.habit.R

/** A settings screen of framework preferences: a title over one preference fragment. */
@Suppress("DEPRECATION")
abstract class BaseSettingActivity<F : BaseSettingActivity.BaseSettingFragment> : BaseActivity() {
    abstract fun getSettingTitle(): String

    abstract fun createFragment(): F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_this_container)
        title = getSettingTitle()
        // After recreation the framework restores the fragment; building another would replace it
        // and lose its state.
        if (fragmentManager.findFragmentById(R.id.container) == null) {
            fragmentManager.beginTransaction().replace(R.id.container, createFragment()).commit()
        }
    }

    /** The preferences of one XML resource, set up once they exist. */
    abstract class BaseSettingFragment : PreferenceFragment() {
        abstract val preferencesXml: Int

        abstract fun initPreferences()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The preferences must exist before initPreferences looks them up.
            addPreferencesFromResource(preferencesXml)
            initPreferences()
        }
    }
}
