/*
 * Pairs a title with a description. The url is declared in the body, so equals and hashCode ignore
 * it.
 */
package name.sydalia.account.entity

data class Service(val title: String, val desc:String) {
    var url: String?=null
}
