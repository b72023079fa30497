/*
 * Holds the integer codes for a check mark: 0 unchecked, 1 checked.
 */
package name.sydalia.habit.entity

class Status {
    class Check{
        companion object{
            val unCheck = 0
            val check = 1
        }
    }
}
