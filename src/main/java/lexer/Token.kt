/*
 * Pairs a token kind with its matched text; symbol tokens leave the text null.
 */
package lexer

data class Token(
    val tokenType: TokenType,
    val value: String? = null
)
