/*
 * Shows the user agreement as tappable HTML and lets the user into the app only after they tick a
 * checkbox. The continue button follows the checkbox state. Pressing it records agreement in
 * SettingsStore, opens MainDispatchActivity with no transition animation and finishes this screen,
 * so Back does not lead here again. The exit button calls finishAffinity, which closes this
 * activity and those below it in the task that share its affinity.
 */
package name.sydalia.habit.activity

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import name.sydalia.preference.SettingsStore
import name.sydalia.habit.R

class UserAgreementActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)

        val tvContent = findViewById<TextView>(R.id.tv_agreement_content)
        val htmlText = getString(R.string.flavored_agreement_html)
        tvContent.text = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Without LinkMovementMethod the anchors from the HTML would show as links but ignore
        // taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.setTextColor(ContextCompat.getColor(this, R.color.content_text))

        val cbAgree = findViewById<CheckBox>(R.id.cb_agree)
        val btnContinue = findViewById<MaterialButton>(R.id.btn_continue)
        val btnExit = findViewById<MaterialButton>(R.id.btn_exit)

        // The button is set before the listener is attached, so it starts in step with the
        // checkbox's current value.
        btnContinue.isEnabled = cbAgree.isChecked

        cbAgree.setOnCheckedChangeListener { _, isChecked ->
            btnContinue.isEnabled = isChecked
        }

        btnContinue.setOnClickListener {
            SettingsStore().markUserAgreed()
            startActivity(Intent(this, MainDispatchActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
        }

        btnExit.setOnClickListener {
            finishAffinity()
        }
    }
}
