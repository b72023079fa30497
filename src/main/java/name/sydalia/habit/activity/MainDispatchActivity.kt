package name.sydalia.habit.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import name.sydalia.habit.main.MainActivity
import name.sydalia.preference.SettingsStore

/**
 * The launcher: on first use it shows the user agreement, which comes back here once agreed;
 * afterwards it opens the main screen.
 */
class MainDispatchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = if (SettingsStore().isUserAgreed()) MainActivity::class.java else UserAgreementActivity::class.java
        startActivity(Intent(this, next))
        // No transition animation, so this dispatch screen is never seen.
        overridePendingTransition(0, 0)
        // Finished, so Back from the next screen does not return here.
        finish()
    }
}
