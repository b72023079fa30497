package dialog

import android.content.Context
import app.dialog.CustomAlertDialog

/** Plain message dialogs. */
object DialogUtil {
    /** A dialog that tells the message, with a confirm button that closes it. */
    fun createDialog(context: Context, message: String): CustomAlertDialog =
        CustomAlertDialog.Builder(context).setMessage(message).setPositiveButtonToConfirm().create()
}
