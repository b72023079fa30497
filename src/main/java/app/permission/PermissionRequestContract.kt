/*
 * Requests runtime permissions through ResultContract. getSynchronousResult answers at once when
 * every requested permission is already granted; otherwise it returns null. createIntent then
 * builds the AndroidX permission-request Intent carrying the names, and parseResult maps the
 * returned names to grant flags.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionRequestContract : ResultContract()  {
    companion object {
        val factory = PermissionIntentFactory()
    }

    override fun createIntent(context: Context, input: Any?): Intent =
        buildIntent(context, input as Array<String>)

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A non-OK result code or a missing Intent yields an empty map rather than a set of
        // denials.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions = intent.getStringArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSIONS"
        )
        val grantResults = intent.getIntArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
        )

        return if (grantResults == null || permissions == null) emptyMap()
        else {
            // For example, names [CAMERA, RECORD_AUDIO] with results [0, -1] give {CAMERA=true,
            // RECORD_AUDIO=false}. zip stops at the end of the shorter list.
            val allGranted = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
            permissions.filterNotNull().zip(allGranted).toMap()
        }
    }

    override fun getSynchronousResult(context: Context, input: Any?): ContractResult? =
        checkPermissionsGranted(context, input as Array<String>)

    fun buildIntent(context: Context, input: Array<String>) =
        factory.buildRequestIntent(input)

    fun checkPermissionsGranted(context: Context, input: Array<String>): ContractResult? {
        // An empty request counts as answered, with an empty map. A single ungranted permission
        // returns null, which sends the request on to the system.
        if (input.isEmpty()) return ContractResult(emptyMap<String, Boolean>())

        val allGranted =
            input.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

        return if (allGranted) ContractResult(input.associateWith { true }) else null

    }

    class PermissionIntentFactory {
        fun buildRequestIntent(input: Array<String>): Intent =
            Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }
}
