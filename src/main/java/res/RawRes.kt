package res

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object RawRes {
    const val sfx_checkin = R.raw.sfx_checkin
}
