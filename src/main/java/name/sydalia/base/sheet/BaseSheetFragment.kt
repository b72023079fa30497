/*
 * Gives bottom sheets a shared base that gets a view model from the subclass's type argument and
 * ties its streams to on-screen feedback. During onCreate, the progress dialog is built first,
 * then the view model is fetched and its message, flag, toast and tip streams are observed, and
 * then the sheet style is set. Messages drive a modal progress dialog, toasts go to ToastUtil, and
 * tips open an alert dialog. When the dialog is shown, the sheet container is stretched to full
 * height and left collapsed, and the progress dialog is cancelled when the view is destroyed.
 */
package name.sydalia.base.sheet

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import name.sydalia.habit.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.dialog.CustomAlertDialog
import app.dialog.FeedbackDialogs
import name.sydalia.base.ToastUtil
import name.sydalia.message.MessageViewModel
import java.lang.reflect.ParameterizedType

abstract class BaseSheetFragment<VM : MessageViewModel> : BottomSheetDialogFragment() {
    /**
     * Assigned in observeViewModel during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM

    var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * A non-empty text such as "Saving" shows the progress dialog with that text, and an empty
         * one cancels it.
         */
        fun onMessage(baseSheetFragment: BaseSheetFragment<*>, it: String) {
            if (it.isNotEmpty()) {
                baseSheetFragment.showProgress(it)
            } else {
                baseSheetFragment.dismissProgress()
            }
        }

        /**
         * The flag value is ignored, so a change to either true or false hides the progress
         * dialog.
         */
        fun onLoadingChanged(baseSheetFragment: BaseSheetFragment<*>, it: Boolean) {
            baseSheetFragment.hideProgress()
        }

        fun showToast(baseSheetFragment: BaseSheetFragment<*>, it: String) {
            // Despite its name, this opens a modal alert dialog holding the text rather than a
            // toast.
            CustomAlertDialog.Builder(baseSheetFragment.requireContext()).setMessage(it).create().show()
        }

        fun expandSheet(baseSheetFragment: BaseSheetFragment<*>, di: DialogInterface) {
            // The container is found by the Material library's sheet id; if it is missing, the
            // sheet is left as it is.
            val bottomSheet = (di as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
                // The height goes to MATCH_PARENT before the state is set, so the full-height
                // layout is the one being collapsed.
                baseSheetFragment.setFullHeight(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED // 默认状态为折叠状态
            }
        }


    }

    /** Creates the view model from the first type argument of the concrete subclass. */
    open fun createViewModel(): VM? {
        // Only the direct superclass is checked, so the concrete class must extend
        // BaseSheetFragment<SomeViewModel> itself; otherwise this returns null and the non-null
        // assertion in observeViewModel throws.
        val `superclass` = javaClass.getGenericSuperclass()
        if (`superclass` != null && `superclass` is ParameterizedType) {
            val type = `superclass`.actualTypeArguments[0]
            // The instance is scoped to viewModelOwner(), so the same owner and class give back
            // the same view model.
            val viewModel: VM = ViewModelProvider(viewModelOwner()).get(type as Class<VM>)
            return viewModel
        }
        return null
    }

    /**
     * Override this to share the view model with another owner, such as the host activity.
     */
    open fun viewModelOwner(): ViewModelStoreOwner {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The progress dialog is made before the observers attach, so a message the view model
        // already holds finds it.
        createProgressDialog()
        observeViewModel()
        // The style must be set before onCreateDialog runs, which happens later in the lifecycle.
        setStyle(STYLE_NORMAL, R.style.BottomSheetTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.drawable.sheet_background)

    }


    private fun createProgressDialog() {
        // The dialog stays open when the user touches outside it.
        progressDialog = ProgressDialog(activity)
            .apply {
                setCanceledOnTouchOutside(false)
            }
    }

    fun setFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.getLayoutParams()
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.setLayoutParams(layoutParams)
    }

    fun dismissProgress() {
        hideProgress()
    }

    fun showProgress(msg: String) {
        setProgressMessage(msg)
        FeedbackDialogs.showDialogSafely(activity, progressDialog)
    }


    fun setProgressMessage(msg: String) {
        // The non-null assertion depends on createProgressDialog having run in onCreate.
        progressDialog!!.setMessage(msg)
    }


    private fun observeViewModel() {
        val viewModel = createViewModel()
        mViewModel = viewModel!!
        // All four observers are bound to this sheet's lifecycle, so they end when it is dismissed.
        mViewModel.observeMessage(this) { it ->
            onMessage(this, it)
        }
        mViewModel.observeFlag(this) {
            onLoadingChanged(this, it)
        }
        // The toast stream is routed to MessageObserver, which forwards each value to ToastUtil.
        mViewModel.observeToast(this, MessageObserver())

        mViewModel.observeTip(this) { it->
            showToast(this, it)
        }
    }


    class MessageObserver : Observer<String> {
        override fun onChanged(value: String) {
            show(value)
        }

        fun show(t: String) {
            ToastUtil.show(t)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        var window = dialog.window
        if (window != null) {
            if (window.getAttributes() != null) {
                window.getAttributes().windowAnimations = R.style.WindowAnimation
            }
        }
        // The container is looked up only once the dialog is shown, and expandSheet sizes it then.
        dialog.setOnShowListener { di: DialogInterface ->
            expandSheet(this, di)
        }
        return dialog
    }

    fun hideProgress() {
        FeedbackDialogs.cancelDialog(activity, progressDialog)
    }

    override fun onDestroyView() {
        // The progress dialog is cancelled when the sheet's view goes away, so it is not left
        // showing over the activity.
        hideProgress()
        super.onDestroyView()
    }
}
