/*
 * One recommended app entry, and every field defaults to an empty string.
 */
package name.sydalia.account.entity

data class Recommend(
        val desc: String = "",
        val icon: String = "",
        val link: String = "",
        val packageName: String = "",
        val name : String = "" )
