/*
 * Pairs a response body with an error message, both mutable and non-null.
 */
package name.sydalia.account.entity

class BabaResult(var body: String, var error: String)
