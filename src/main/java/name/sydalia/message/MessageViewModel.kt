package name.sydalia.message

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import name.sydalia.base.AppContext

/**
 * Base of the view models that talk to their screen through four signals: a progress message (empty
 * for the default text), a flag that ends the progress, a toast and a tip dialog. Values may be
 * posted from any thread.
 */
open class MessageViewModel : ViewModel() {
    private val message = MutableLiveData<String>()
    private val flag = MutableLiveData<Boolean>()
    private val toast = MutableLiveData<String>()
    private val tip = MutableLiveData<String>()

    fun showDefaultMessage() = showMessage("")

    /**
     * postValue: of several values posted before the main thread runs, only the latest reaches the
     * observers.
     */
    fun showMessage(msg: String) = message.postValue(msg)

    fun showMessageRes(@StringRes res: Int) = showMessage(resolveString(res))

    /**
     * Always true; each post marks the end of the progress.
     */
    fun setFlag() = flag.postValue(true)

    fun showToast(msg: String) = toast.postValue(msg)

    fun showTip(msg: String) = tip.postValue(msg)

    fun resolveString(@StringRes res: Int): String = AppContext.sAppContext.getString(res)

    /**
     * A new observer receives the last value at once, e.g. after a rotation.
     */
    fun observeMessage(owner: LifecycleOwner, block: (String) -> Unit) = message.observe(owner) { block(it) }

    fun observeFlag(owner: LifecycleOwner, block: (Boolean) -> Unit) = flag.observe(owner) { block(it) }

    fun observeToast(owner: LifecycleOwner, observer: Observer<String>) = toast.observe(owner, observer)

    fun observeTip(owner: LifecycleOwner, block: (String) -> Unit) = tip.observe(owner) { block(it) }
}
