/*
 * Adds a typed MessageViewModel to BaseActivity. initViewModel finds the view model class from the
 * subclass's type argument and subscribes to its four streams. Messages show the progress dialog,
 * flags dismiss it, toasts show a toast and tips open an alert dialog, each through a handler that
 * subclasses can override.
 */
package name.sydalia.base

import android.os.Bundle
import androidx.core.util.Preconditions
import androidx.lifecycle.ViewModelProvider
import app.dialog.CustomAlertDialog
import name.sydalia.message.MessageViewModel
import java.lang.reflect.ParameterizedType

/**
 * BaseVMActivity 对 BaseActivity 中 MessageViewModel 相关逻辑简化
 */
abstract class BaseVMActivity<VM: MessageViewModel> : BaseActivity() {


    open fun showLoadingOrDismiss(msg : String) {
        // A non-empty message is shown as it is; an empty one falls back to the default text of
        // showProcessing.
        if (msg.isNotEmpty()){
            showProgressDialog(msg)
        } else{
            showProcessing()
        }
    }

    open fun dismissLoading(flag : Boolean) {
        dismissProgressDialog()
    }

    open fun showToast(t : String) {
        ToastUtil.show(t)
    }

    open fun showMessageDialog(msg : String) {
        CustomAlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButtonToConfirm()
            .show()
    }

    var viewModel : VM? = null

    /** The view model, once onCreate has made it. */
    val vm: VM get() = requireViewModel()

    @Suppress("UNCHECKED_CAST")
    open fun createViewModel(): VM? {
        // Reads the type argument of the direct superclass: for class A : BaseVMActivity<FooVM>(),
        // this gives FooVM. If that superclass is not parameterized, null is returned and
        // initViewModel sets up no observers.
        val viewModelType = this.javaClass.genericSuperclass
        if (viewModelType is ParameterizedType){
            return ViewModelProvider(this).get(viewModelType.actualTypeArguments[0] as Class<VM>)
        }
        return null
    }

    /**
     * 如果确定 ViewModel 一定有值，那么可使用此方法
     */
    open fun requireViewModel(): VM {
        // Throws NullPointerException when createViewModel returned null.
        Preconditions.checkNotNull(viewModel)
        return viewModel!!
    }

    /**
     * 初始化 ViewModel 相关信息
     */
    fun initViewModel() {
        viewModel = createViewModel()
        viewModel?.let {
            it.observeMessage(this) { showLoadingOrDismiss(it) }
            it.observeFlag(this){ dismissLoading(it)}
            it.observeToast(this){ showToast(it)}
            it.observeTip(this){ showMessageDialog(it)}
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run first so the progress dialog exists before any observer fires.
        super.onCreate(savedInstanceState)
        initViewModel()
    }
}
