/*
 * Hosts the habit editor: start puts the habit in the intent under "entity", and onCreate sets the
 * edit title and places an EditFragment built from that habit in the fragment container.
 */
package name.sydalia.habit.main.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import name.sydalia.habit.activity.BaseHabitActivity
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.R

class EditHabitActivity : BaseHabitActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionBarStateRes(true, R.string.titleEditHabit)
        setContentView(R.layout.activity_edit_habit)
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            val entity = intent.getSerializableExtra("entity") as PHabit
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer,
                            EditFragment.newInstance(entity))
                    .commit()
        }
    }

    companion object EditHabitActivityLauncher {
        fun start(context: Context, entity: PHabit) {
            val intent = Intent(context, EditHabitActivity::class.java).apply {
                putExtra("entity", entity)
            }
            context.startActivity(intent)
        }
    }

}
