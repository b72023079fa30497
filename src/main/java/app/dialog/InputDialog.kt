/*
 * Shows a dialog with one input field. InputDialogBuilder collects texts and listeners, and show()
 * builds a TipEditText and a CustomAlertDialog around it. It then shows the dialog and takes over
 * the clicks of the positive and help buttons. The returned InputDialog keeps both the dialog and
 * the field, so callers can replace the input later through setInputText. The tip view under the
 * field carries the confirm listener's verdict: if it is visible after the listener returns, the
 * dialog stays open.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes

/**
 * A [CustomAlertDialog] holding one [TipEditText]. Confirming hands the input to the confirm
 * listener; the dialog then closes unless the listener put a tip under the field.
 */
class InputDialog(val dialog: CustomAlertDialog, val tipEditText: TipEditText) {

    fun interface OnInputConfirmListener {
        fun onConfirm(input: String, view: TipEditText, dialog: CustomAlertDialog)
    }

    fun interface OnInputClickListener {
        fun onClick(view: View, dialog: InputDialog)
    }

    fun setInputText(text: String?) {
        tipEditText.setText(text)
    }

    class InputDialogBuilder(private val context: Context) {
        private var title: String? = null
        private var hint: String? = null
        private var text: String? = null
        /**
         * Used unless setPositiveText or setPositiveTextRes replaces it. The negative and help
         * buttons exist only once their setters were called.
         */
        private var positiveText: String = "确定"
        private var negativeText: String? = null
        private var helpText: String? = null
        private var helpListener: OnInputClickListener? = null
        private var confirmListener: OnInputConfirmListener? = null
        private var cancelable = true

        fun setTitle(title: String?) = apply { this.title = title }
        fun setHint(hint: String?) = apply { this.hint = hint }
        fun setText(text: String?) = apply { this.text = text }
        fun setPositiveText(text: String) = apply { positiveText = text }
        fun setPositiveTextRes(@StringRes text: Int) = setPositiveText(context.getString(text))
        fun setNegativeTextDefault() = apply { negativeText = "取消" }
        fun setHelpText(text: String, listener: OnInputClickListener?) = apply { helpText = text; helpListener = listener }
        fun setConfirmListener(listener: OnInputConfirmListener?) = apply { confirmListener = listener }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun show(): InputDialog {
            val tipEditText = TipEditText(context)
            hint?.let { tipEditText.setHint(it) }
            tipEditText.setText(text)
            val builder = CustomAlertDialog.Builder(context)
                .setTitle(title)
                .setContentView(tipEditText)
                .setPositiveButton(positiveText)
                .setCancelable(cancelable)
            negativeText?.let { builder.setNegativeButton(it) }
            // Added without a listener. Its click handler is installed after show and gets the
            // InputDialog rather than the CustomAlertDialog.
            helpText?.let { builder.setHelpButton(it, null) }
            val dialog = builder.create()
            // Made before show so that the help button's handler can capture it.
            val inputDialog = InputDialog(dialog, tipEditText)
            dialog.show()
            // Set after show, so that these buttons do not close the dialog by themselves.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view ->
                tipEditText.tipView.visibility = View.GONE
                // The tip is hidden first, so a tip left from an earlier rejected input does not
                // keep the dialog open. If the listener shows the tip for empty input, the dialog
                // stays. With no listener, the tip stays gone and the dialog is dismissed.
                confirmListener?.onConfirm(tipEditText.getText(), tipEditText, dialog)
                if (tipEditText.tipView.visibility != View.VISIBLE) dialog.dismiss()
            }
            // The ?. is needed because getButton returns null when no help text was set.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.setOnClickListener { view ->
                helpListener?.onClick(view, inputDialog)
            }
            return inputDialog
        }
    }
}
