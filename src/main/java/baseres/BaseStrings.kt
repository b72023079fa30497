package baseres

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object BaseStrings {
    const val ab_data = R.string.ab_data
    const val app_key = R.string.app_key
    const val change_log = R.string.change_log
    const val contact_with_me = R.string.contact_with_me
    const val feedback_key = R.string.feedback_key
    const val indie_developer_homepage = R.string.indie_developer_homepage
    const val open_source_key = R.string.open_source_key
    const val rate_key = R.string.rate_key
    const val report_bug = R.string.report_bug
    const val backup_in_progress_key = R.string.backup_in_progress_key
    const val import_in_progress_key = R.string.import_in_progress_key
}
