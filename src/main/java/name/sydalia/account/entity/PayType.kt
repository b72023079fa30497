package name.sydalia.account.entity

/** The period an account has paid for, by the name the server stores. */
enum class PayType {
    /**
     * The names must match the names the server stores, spelling included.
     */
    DayOne, DayThree, MouthOne, MouthSix, Year, Forever
}
