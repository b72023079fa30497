/*
 * Groups small holder classes that carry event and UI state data, such as progress tips, habit
 * check and finish events, log date ranges and record lists.
 */
package name.sydalia.habit.entity

import android.view.View
import name.sydalia.base.entity.Record
import java.util.Date

object Wrap {
    class PointsEarned(val points: Int)
    class ProgressStatusTip(val isLoading: Boolean, val msg: String)
    class FinishHabit(val habit: PHabit, val event: PEvent, val checkDay: Date, val anchor: View?)
    class CheckHabit(val entity: PHabit, val checkDay: Date, val anchor: View) {
       /**
        * The only field here that can change after construction; it starts as false.
        */
       var isAppend :Boolean = false
    }
    class LogCondition(val start: Date, val end: Date)
    class RecordList(val dataList: List<Record>) {
        var mouthString = ""
    }
    class ExtraInfo(val info: String)
}
