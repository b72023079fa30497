/*
 * Hosts ProfileFragment under a titled action bar, adding it only on a fresh start because a
 * restored state already keeps it, and slides in from the bottom when opened.
 */
package name.sydalia.habit.main.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import name.sydalia.habit.activity.BaseHabitActivity
import name.sydalia.habit.R

class ProfileActivity : BaseHabitActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ProfileActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionBarStateRes(true, R.string.profile_title)
        setContentView(R.layout.activity_profile)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ProfileFragment())
                .commit()
        }
        overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Going back turns off the exit animation, unlike the slide used on opening.
        overridePendingTransition(0, 0)
    }
}
