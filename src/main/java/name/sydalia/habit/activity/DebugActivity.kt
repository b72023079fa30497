/*
 * A debug screen that shows the stored account session as JSON, or a not-logged-in notice, and has
 * a clear-data action that deletes every habit in a coroutine tied to the activity.
 */
package name.sydalia.habit.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson

import kotlinx.coroutines.launch

import name.sydalia.base.ToastUtil

import pay2.AccountRepository

import points.HabitRepository
import name.sydalia.habit.R

class DebugActivity : BaseHabitActivity() {
    private var sessionText: TextView? = null
    private val accountRepository = AccountRepository()
    private val habitRepository = HabitRepository()

    /**
     * The View parameter matches the signature that layout onClick attributes use. The "done,
     * please restart" toast shows only after deleteAllHabits returns, and the work is cancelled if
     * the activity is destroyed.
     */
    fun clearData(view: View) {
        lifecycleScope.launch {
            habitRepository.deleteAllHabits()
            ToastUtil.show("清理完毕，请重启")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        sessionText = findViewById(R.id.sessionText)
        val session = accountRepository.getSession()
        if (session != null) {
            sessionText?.text = Gson().toJson(session)
        } else {
            sessionText?.text = "尚未登录"
        }
    }
}
