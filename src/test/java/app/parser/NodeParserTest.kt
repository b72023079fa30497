package app.parser

import lexer.Token
import lexer.Tokenizer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NodeParserTest {
    private fun parse(text: String): List<Node> {
        val tokenizer = Tokenizer(text)
        val tokens = generateSequence { tokenizer.nextToken() }.toList<Token>()
        return NodeParser(tokens).parse()
    }

    @Test
    fun tagWithTwoDeclarationsBetweenPlainText() {
        assertEquals(
            listOf(
                Node("Fixed "),
                Node("the list", listOf(Declaration("color", "red"), Declaration("style", "bold"))),
                Node(" on start.")
            ),
            parse("Fixed {`the list`<color:red;style:`bold`/>} on start.")
        )
    }

    @Test
    fun halfWrittenTagStaysLiteralText() {
        assertEquals(listOf(Node("a {`b`<color:red c")), parse("a {`b`<color:red c"))
    }
}
