/*
 * Pairs an integer price with a type string and a selection flag.
 */
package name.sydalia.account.entity

class Price(var price: Int, var type: String, var isSelect: Boolean) {
}
