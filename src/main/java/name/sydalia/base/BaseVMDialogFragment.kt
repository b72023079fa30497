/*
 * Base dialog fragment that fetches a MessageViewModel in onCreate. The view model's class is the
 * first type argument of the subclass's direct generic superclass. It is scoped by default to the
 * host activity, and optionally to a key. onCreateDialog applies getWindowAnimationStyle to the
 * dialog window.
 */
package name.sydalia.base

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import logger.Logger
import name.sydalia.message.MessageViewModel
import java.lang.reflect.ParameterizedType
import name.sydalia.habit.R

abstract class BaseVMDialogFragment<VM : MessageViewModel> : DialogFragment() {

    lateinit var viewModel: MessageViewModel

    private fun initViewModel() {
        // This throws NullPointerException when createViewModel returns null, which happens when
        // the direct superclass is not parameterised.
        viewModel = createViewModel()!!
    }

    open fun getViewModelStoreOwner(): ViewModelStoreOwner {
        // With the activity's store, any fragment or dialog that asks for the same class and key
        // gets the same instance.
        return activity as ViewModelStoreOwner
    }

    // empty string mean no key
    open fun getViewModelKey(): String {
        return ""
    }

    open fun getWindowAnimationStyle(): Int = R.style.WindowAnimation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    @CallSuper
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = getWindowAnimationStyle()
        return dialog
    }

    open fun createViewModel(): MessageViewModel? {
        val t = javaClass.genericSuperclass
        Logger.tag("TAGTest").debug("bindViewModel key: ${getViewModelKey()}")
        // With a key, ViewModelProvider keeps one instance per key string, so dialogs with
        // different keys get separate view models of one class.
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

}
