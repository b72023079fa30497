package baseres

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object BaseStrings {
    const val ab_data = R.string.ab_data
    const val backup_in_progress_key = R.string.backup_in_progress_key
    const val import_in_progress_key = R.string.import_in_progress_key
}
