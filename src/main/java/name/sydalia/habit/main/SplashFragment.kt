/*
 * Inflates the splash layout without attaching it to the container, then fills its cover view with
 * a solid rectangle in the color that AppActions.getColorHex returns for the current context; the
 * fragment holds no state of its own.
 */
package name.sydalia.habit.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import name.sydalia.base.BaseFragment
import name.sydalia.base.ShapeBuilder
import name.sydalia.habit.R
import app.habit.util.AppActions

class SplashFragment : BaseFragment() {

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val splash = inflater.inflate(R.layout.layout_habit_splash, container, false)
    splash.findViewById<View>(R.id.plan_splash_cover).background = ShapeBuilder()
      .rectangle()
      .solidColor(AppActions.getColorHex(requireContext()))
      .build()
    return splash
  }
}
