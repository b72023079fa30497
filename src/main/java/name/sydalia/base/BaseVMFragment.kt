package name.sydalia.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import logger.Logger
import name.sydalia.message.MessageViewModel
import java.lang.reflect.ParameterizedType

/**
 * The view model class comes from the first type argument of the direct superclass. A subclass
 * must extend this class with a concrete view model type.
 */
abstract class BaseVMFragment<VM : MessageViewModel> : BaseFragment() {

    lateinit var mViewModel: MessageViewModel

    /** The view model, typed; available from onCreate on. */
    val viewModel: VM get() = requireViewModel()

    val vm: VM get() = requireViewModel()

    private fun initViewModel() {
        mViewModel = createViewModel()!!
        // Observers are bound to the fragment's lifecycle, so a replaced fragment stops observing
        // the shared view model. A view model of the fragment's own shows its toasts for the
        // activity, as it may post them from a callback after the fragment has closed.
        mViewModel.observeMessage(this) {
            // An empty message shows progress without text.
            if (it.isNotEmpty()) showProgress(it)
            else showProgress()
        }
        mViewModel.observeFlag(this) {
            // Any flag value closes the progress dialog.
            dismissProgressDialog()
        }
        mViewModel.observeToast(if (getViewModelStoreOwner() === this) requireActivity() else this, StringObserver())
        mViewModel.observeTip(this) {
            ToastUtil.show(it)
        }
    }

    /**
     * The default scope is the host activity, so fragments of one activity share an instance.
     */
    open fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return activity as ViewModelStoreOwner
    }

    // empty string mean no key
    open fun getViewModelKey(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    open fun createViewModel(): MessageViewModel? {
        val t = javaClass.genericSuperclass
        Logger.tag("TAGTest").debug("bindViewModel key: ${getViewModelKey()}")
        return if (getViewModelKey().isEmpty()) {
            if (t is ParameterizedType) {
                val pt = t as ParameterizedType
                val entityClass = pt.actualTypeArguments[0] as Class<MessageViewModel>
                ViewModelProvider(getViewModelStoreOwner()).get(entityClass)
            } else {
                null
            }
        } else {
            if (t is ParameterizedType) {
                val pt = t as ParameterizedType
                val entityClass = pt.actualTypeArguments[0] as Class<MessageViewModel>
                ViewModelProvider(getViewModelStoreOwner()).get(getViewModelKey(), entityClass)
            } else {
                null
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun requireViewModel(): VM {
        // mViewModel is lateinit, so calling this before onCreate throws.
        checkNotNull(mViewModel)
        return mViewModel as VM
    }
}
