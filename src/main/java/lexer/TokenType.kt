/*
 * Lists token kinds; symbol kinds carry the literal text that the tokenizer tries in declaration
 * order.
 */
package lexer

enum class TokenType(val value: String? = null) {
    TEXT, WHITESPACE,
    LEFT_BRACE("{"),
    RIGHT_BRACE("}"),
    BACKTICK("`"),
    START_TAG("<"),
    END_TAG("/>"),
    COLON(":"),
    PIPE("|"),
    SEMICOLON(";");

}
