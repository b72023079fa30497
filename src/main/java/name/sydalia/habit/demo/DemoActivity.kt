/*
 * Screen that shows activity_demo after the base activity's own onCreate and offers two click
 * handlers that take the clicked View.
 */
package name.sydalia.habit.demo

import android.os.Bundle
import android.view.View
import name.sydalia.habit.activity.BaseHabitActivity
import name.sydalia.habit.R

class DemoActivity : BaseHabitActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo)
    }

    fun onExport(view: View) {
    }

    fun onConfirm(view: View) {
    }
}
