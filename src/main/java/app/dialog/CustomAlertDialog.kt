/*
 * Builds the app's alert dialogs. The Builder collects the title, message, content view, buttons
 * and cancel flags, and create() applies them to a new CustomAlertDialog in one pass. Each
 * OnButtonClickListener goes through setButton, which wraps it so that it gets the button view and
 * this dialog rather than a DialogInterface and an index.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * The app's alert dialog: title, message or content view, and up to three buttons (positive,
 * negative and a help button on the left). A button closes the dialog after its listener ran.
 */
class CustomAlertDialog(context: Context) : AlertDialog(context) {

    fun interface OnButtonClickListener {
        fun onClick(view: View, dialog: CustomAlertDialog)
    }

    /**
     * Wraps the listener in a DialogInterface click listener that looks the button up by which at
     * click time. A null listener still installs a wrapper, which then does nothing.
     */
    internal fun setButton(which: Int, text: CharSequence, listener: OnButtonClickListener?) {
        setButton(which, text) { _: DialogInterface, _: Int -> listener?.onClick(getButton(which), this) }
    }

    class Builder(private val context: Context?) {
        private var title: CharSequence? = null
        private var messageText: CharSequence? = null
        private var contentView: View? = null
        /**
         * Keyed by button kind. Setting the same button again replaces its text and listener but
         * keeps its first place in the order that create() adds the buttons.
         */
        private val buttons = LinkedHashMap<Int, Pair<CharSequence, OnButtonClickListener?>>()
        private var cancelable = true
        private var canceledOnTouchOutside = true

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setMessage(message: CharSequence?) = apply { messageText = message }

        fun setContentView(view: View) = apply { contentView = view }

        @JvmOverloads
        fun setPositiveButton(text: CharSequence, listener: OnButtonClickListener? = null) =
            apply { buttons[BUTTON_POSITIVE] = text to listener }

        /**
         * Needs a non-null context, as create() does. A Builder made with null fails here with a
         * NullPointerException.
         */
        fun setPositiveButtonRes(@StringRes text: Int, listener: OnButtonClickListener?) =
            setPositiveButton(context!!.getString(text), listener)

        /**
         * Positive button with a fixed label and no listener.
         */
        fun setPositiveButtonToConfirm() = setPositiveButton("确定")

        @JvmOverloads
        fun setNegativeButton(text: CharSequence, listener: OnButtonClickListener? = null) =
            apply { buttons[BUTTON_NEGATIVE] = text to listener }

        fun setNegativeButtonToCancel() = setNegativeButton("取消")

        fun setHelpButton(text: CharSequence, listener: OnButtonClickListener?) =
            apply { buttons[BUTTON_NEUTRAL] = text to listener }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun create(): CustomAlertDialog {
            val dialog = CustomAlertDialog(context!!)
            // Null fields are skipped, so any part that was never set keeps AlertDialog's default.
            title?.let { dialog.setTitle(it) }
            messageText?.let { dialog.setMessage(it) }
            contentView?.let { dialog.setView(it) }
            buttons.forEach { (which, button) -> dialog.setButton(which, button.first, button.second) }
            dialog.setCancelable(cancelable)
            // A touch outside cancels only when the dialog is cancelable at all. For example,
            // setCancelable(false) with the default canceledOnTouchOutside of true gives false
            // here.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside)
            return dialog
        }

        fun show(): CustomAlertDialog = create().also { it.show() }
    }
}
