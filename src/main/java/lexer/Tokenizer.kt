/*
 * Splits a character sequence into tokens on demand and returns null once input is exhausted. peek
 * reads the next unit without moving: the first TokenType literal that starts there, or else one
 * character. consume advances past that unit. nextToken merges runs of text units or of whitespace
 * units, so "a:b c" yields TEXT a, COLON, TEXT b, WHITESPACE, TEXT c.
 */
package lexer

class Tokenizer(val text: CharSequence){
    /**
     * Index of the next unread character; only consume moves it.
     */
    private var position = 0
    fun nextToken(): Token?{
        val t= consume()?: return null
        when{
            isText(t) -> {
                var tt = t
                while (true) {
                    val ttt = peek() ?: break
                    if (!isText(ttt)) {
                        break
                    }
                    tt += consume()
                }
                return Token(TokenType.TEXT, tt)
            }
            isWhitespace(t) -> {
                var tt = t
                while (true) {
                    val ttt = peek() ?: break
                    if (!isWhitespace(ttt)) {
                        break
                    }
                    tt += consume()

                }
                return Token(TokenType.WHITESPACE, tt)
            }
        }
        // A unit that is neither text nor whitespace equals some symbol's value, so first finds
        // it; the token's value is left null.
        return TokenType.values().first { it.value == t }.let{ Token(it) }
    }

    private fun peek(): String?{
        if (position >= text.length) return null
        val tokenType = TokenType
            .values()
            .find {
                it.value != null
                        && text
                    .subSequence(position, text.length)
                    .toString()
                    .startsWith(it.value)
            }
        // A "/" not followed by ">" falls back to a one-character unit, which isText treats as
        // text.
        return tokenType?.value ?: text[position].toString()
    }
    private fun isText(text:String): Boolean{
        return TokenType.values().all { it.value != text } && !isWhitespace(text)
    }
    private fun isWhitespace(text: String): Boolean{
        return text == "\t" || text == "\n"  || text == "\r"  || text == " "
    }
    private fun consume(): String?{
        val t = peek()?: return null
        position += t.length
        return t
    }
}
