/*
 * Passes a caller-built Intent straight through. createIntent returns the input unchanged and
 * throws ClassCastException if it is not an Intent. parseResult wraps the result code and data
 * into an ActivityResult.
 */
package app.permission

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

class IntentPassThroughContract : ResultContract() {
    companion object {
        val factory = Factory()
    }

    override fun createIntent(context: Context, input: Any?): Intent =
        buildIntent(context, input as Intent)

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        ActivityResult(resultCode, intent)

    fun buildIntent(context: Context, input: Intent): Intent = input

    class Factory {

    }
}
