package picker

import android.app.Activity
import android.content.Intent

/** Lets the user pick one file; the result comes back to the activity under the request code. */
object FilePicker {
    @Suppress("DEPRECATION")
    fun openFilePicker(activity: Activity?, requestCode: Int) {
        // Any MIME type; CATEGORY_OPENABLE limits the choice to documents that can be opened as a
        // stream.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        // With a null activity nothing is started.
        activity?.startActivityForResult(intent, requestCode)
    }
}
