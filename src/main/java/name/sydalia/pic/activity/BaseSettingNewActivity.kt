package name.sydalia.pic.activity

import android.content.Intent
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import name.sydalia.base.BaseActivity
import name.sydalia.habit.R

/** A settings screen: a title over one preference fragment. */
abstract class BaseSettingNewActivity<F : BaseSettingNewActivity.BaseSettingFragment> : BaseActivity() {
    /** The shown fragment, once created. */
    var fragment: F? = null

    abstract fun getTitleText(): String

    abstract fun createFragment(): F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_this_container)
        title = getTitleText()
        // After a recreation the fragment manager has already restored the fragment into the
        // container. Reusing it keeps a second copy from being stacked on top. The cast holds only
        // while the container holds an F.
        @Suppress("UNCHECKED_CAST")
        val shown = supportFragmentManager.findFragmentById(R.id.container) as F?
        fragment = shown ?: createFragment().also {
            supportFragmentManager.beginTransaction().replace(R.id.container, it).commit()
        }
    }

    /** Pickers the fragment opens through this activity answer here; the fragment gets the result. */
    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /** The preferences of one XML resource, with their listeners bound once they exist. */
    abstract class BaseSettingFragment : PreferenceFragmentCompat() {
        abstract fun getPreferenceResId(): Int

        open fun bindListeners() {}

        /**
         * Null once the fragment is detached or when the host is not a BaseActivity; showProgress
         * and dismissProgress then do nothing.
         */
        val baseActivity: BaseActivity? get() = activity as? BaseActivity

        fun showProgress(msg: String) = baseActivity?.showProgressDialog(msg)

        fun dismissProgress() = baseActivity?.dismissProgressDialog()

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(getPreferenceResId(), rootKey)
            // Runs after the resource is inflated, so findPreference can reach every preference
            // here.
            bindListeners()
        }
    }
}
