/*
 * Node holds text, plus any declarations its tag carried.
 */
package app.parser

data class Node(val text: String, val declarations: List<Declaration>?  = null)
