/*
 * Holds mutable lists of habits, events, point records, user point totals and wishes, each
 * starting empty, on top of ExportEntity.
 */
package name.sydalia.habit.entity

import name.sydalia.base.data.ExportEntity

class LightExportEntity : ExportEntity() {
    var mHabitList: MutableList<PHabit> = ArrayList()
    var mEventList: MutableList<PEvent> = ArrayList()
    var mPointRecordList: MutableList<PPointRecord> = ArrayList()
    var mUserPointsList: MutableList<PUserPoints> = ArrayList()
    var mWishList: MutableList<PWishList> = ArrayList()
}
