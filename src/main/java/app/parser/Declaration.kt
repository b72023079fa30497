/*
 * Declaration holds one property name and its value, as taken from a tag.
 */
package app.parser

data class Declaration(val property: String, val value: String)
