/*
 * Hosts a single HomeFragment in a container and takes the action-bar title from the TabConstants
 * given as the "fromWay" extra, which it forwards to the fragment under the same key. start builds
 * the intent that carries that extra.
 */
package name.sydalia.habit.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import backup.TabConstants
import name.sydalia.habit.main.home.HomeFragment
import name.sydalia.habit.R

class HabitListActivity : BaseHabitActivity() {

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The cast throws if "fromWay" is missing or is not a TabConstants, so callers must always put
    // this extra.
    val type = intent.getSerializableExtra("fromWay") as TabConstants
    setActionBarStateRes(true, type.titleRes())
    setContentView(R.layout.setting_this_container)

    // Only on first creation. After a configuration change the fragment manager restores the
    // existing fragment itself, and replacing it again would recreate it and lose its state.
    if (savedInstanceState == null) {
      val fragment: Fragment = HomeFragment()
      val arguments = Bundle()
      arguments.putSerializable("fromWay", type)
      fragment.arguments = arguments
      supportFragmentManager.beginTransaction()
        .replace(R.id.container, fragment)
        .commit()
    }
  }

  companion object {
    /**
     * Stores the mode under "fromWay", the key that onCreate reads back and casts.
     */
    fun start(context: Context, mode: TabConstants) {
      context.startActivity(Intent(context, HabitListActivity::class.java).putExtra("fromWay", mode))
    }
  }
}
