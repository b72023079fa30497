/*
 * Dialog button listener whose click only writes a debug log entry.
 */
package name.sydalia.habit.main

import android.view.View
import app.dialog.CustomAlertDialog
import logger.Logger

class AutoRestoreListener : CustomAlertDialog.OnButtonClickListener {

    override fun onClick(view: View, dialog: CustomAlertDialog) {
        Logger.debug("自动恢复")
    }
}
