/*
 * Checks and requests runtime permissions for an Activity, grouping them into storage, camera,
 * calendar and audio sets. requestPermissionsWithDialog returns true at once when every permission
 * in the set is held; otherwise it shows a dialog and asks the system only after the user taps its
 * button. notifyCallback only forwards a request code to the PermissionCallback; the helper itself
 * never calls it.
 */
package app.util

import androidx.core.app.ActivityCompat
import android.Manifest
import android.app.Activity
import app.dialog.FeedbackDialogs
import name.sydalia.base.AppUtils

class PermissionHelper(
    private val mActivity: Activity,
    private val mCallback: PermissionCallback,
) {
    private val storagePermissions: Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val cameraPermissions: Array<String> = arrayOf(Manifest.permission.CAMERA)

    private val calendarPermissions: Array<String> = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )

    private val audioPermissions: Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)

    interface PermissionCallback {
        fun onResult(requestCode: Int)
    }


    fun requestStorageWithRationale(requestCode: Int): Boolean {
        requestPermissionsWithDialog(
            "请授予文件访问权限",
            requestCode,
            storagePermissions
        )
        return false
    }

    fun requestPermissionsWithDialog(
        message: String,
        requestCode: Int,
        permissions: Array<String>
    ): Boolean {
        return if (hasPermissions(permissions)) {
            true
        } else {
            FeedbackDialogs.showPositiveDialog(
                context = mActivity,
                title = "",
                message = message,
                positiveText = "去开启",
                callback = object : FeedbackDialogs.ButtonCallback {
                    override fun onButtonClick(which: Int) {
                        // The request code passes through unchanged so the Activity's result can
                        // be matched to this request.
                        requestPermissions(requestCode, permissions)
                    }
                },
            )
            // false means only that the dialog was shown; the permission state is unknown until
            // the system replies.
            false
        }
    }

    fun hasStoragePermissions() = hasPermissions(storagePermissions)

    private fun hasPermissions(permissions: Array<String>) =
        AppUtils.hasPermissions(mActivity, permissions)

    private fun requestPermissions(
        requestCode: Int,
        permissions: Array<String>
    ) {
        ActivityCompat.requestPermissions(
            mActivity,
            permissions,
            requestCode
        )
    }

    /**
     * Asks the system directly, with no dialog and no check of what is already granted.
     */
    fun requestStoragePermissions(requestCode: Int) {
        ActivityCompat.requestPermissions(
            mActivity,
            storagePermissions,
            requestCode
        )
    }

    fun notifyCallback(requestCode: Int) = mCallback.onResult(requestCode)
}
