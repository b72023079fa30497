/*
 * Splits a token stream into nodes, keeping plain text apart from tags. parse drives one
 * TokenAutomaton and buffers the tokens of an open tag. When the automaton falls back to default,
 * or a new left brace appears, those buffered tokens become text again. When a tag closes, pending
 * text becomes its own Node, and buildDeclarationNode replays the tag's tokens to pull out its
 * backtick text and property/value pairs.
 */
package app.parser

import java.util.LinkedList
import lexer.Token
import lexer.TokenType

class NodeParser(val tokens: List<Token>) {
    /**
     * Tokens LEFT_BRACE, BACKTICK, TEXT "hi", BACKTICK, START_TAG, TEXT "color", COLON, TEXT
     * "red", END_TAG, RIGHT_BRACE give Node("hi", [Declaration("color", "red")]).
     */
    fun buildDeclarationNode(nodeTokens: List<Token>): Node {
        val automaton = TokenAutomaton()
        val declarations = mutableListOf<Declaration>()

        var textContent = ""

        var value = ""
        var property = ""

        nodeTokens.forEach {
            val state = automaton.nextState(it)

            if(state == automaton.stateBacktick) {
                if(it.tokenType != TokenType.BACKTICK) {
                    textContent += it.tokenType.value ?: it.value!!
                }
            } else if(state == automaton.stateEnd) {
                // After a PIPE the same property is reused for the next value.
                if(it.tokenType == TokenType.TEXT) {
                    property = it.value!!
                }
            } else if(state == automaton.stateText) {
                // Quoted values keep colons, braces and pipes; only the backticks are dropped.
                if(it.tokenType != TokenType.BACKTICK) {
                    value += it.tokenType.value ?: it.value!!
                }
            } else if(state == automaton.stateTagName) {
                // Entered by a quoted value's closing backtick or by a bare TEXT value; whitespace
                // here adds nothing.
                if(it.tokenType == TokenType.BACKTICK) {
                    declarations.add(Declaration(property, value))
                }

                if(it.tokenType == TokenType.TEXT) {
                    declarations.add(Declaration(property, it.value!!))
                }

                value = ""
            }
        }

        return Node(textContent, declarations)
    }
    /**
     * converts token list into list of nodes, where node text and node declarations are insulated from each other.
     */
    fun parse(): MutableList<Node> {
        val nodes = mutableListOf<Node>()
        val automaton = TokenAutomaton()
        val tagStateBuffer = LinkedList<Token>()
        val textStateBuffer = StringBuilder()

        tokens.forEach {
            val state = automaton.nextState(it)

            // A token the tag grammar rejects returns the buffered partial tag to the text, in
            // order, ahead of this token.
            if(state == automaton.stateDefault) {
                while(!tagStateBuffer.isEmpty()) {
                    val token = tagStateBuffer.remove()
                    textStateBuffer.append(token.tokenType.value ?: token.value!!)
                }
                textStateBuffer.append(it.tokenType.value ?: it.value!!)
            } else if(state == automaton.stateTag) {
                // if new tag reset other tag
                if(it.tokenType == TokenType.LEFT_BRACE) {
                    while(!tagStateBuffer.isEmpty()) {
                        val token = tagStateBuffer.remove()
                        textStateBuffer.append(token.tokenType.value ?: token.value!!)
                    }
                }

                tagStateBuffer.add(it)
            } else if(state == automaton.stateLimit) {
                // append node if text state buffer is not empty
                if(textStateBuffer.isNotEmpty()) {
                    nodes.add(Node(textStateBuffer.toString()))
                }

                textStateBuffer.clear()

                val declarationTokens = mutableListOf<Token>()

                while(!tagStateBuffer.isEmpty()) {
                    declarationTokens.add(tagStateBuffer.remove())
                }

                declarationTokens.add(it)

                val node = buildDeclarationNode(declarationTokens)

                nodes.add(node)
            } else {
                // The tag is still open, so the token waits in the buffer.
                tagStateBuffer.add(it)
            }
        }

        // A tag still open when input ends is kept as text.
        while(!tagStateBuffer.isEmpty()) {
            val token = tagStateBuffer.remove()
            textStateBuffer.append(token.tokenType.value ?: token.value!!)
        }

        if(textStateBuffer.isNotEmpty()) {
            nodes.add(Node(textStateBuffer.toString()))
        }

        return nodes
    }
}
