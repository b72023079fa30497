package name.sydalia.habit.entity

import java.util.Date

//记录线
class EventLine {
    // 他的时间
    var time: Date? = null

    // 他的标题
    var title: String = ""

    // 哪个习惯
    var habit: PHabit? = null

    // 哪个事件呢
    var event: PEvent? = null
}
