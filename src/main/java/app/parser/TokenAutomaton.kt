package app.parser

import lexer.Token
import lexer.TokenType

/*
1 default
2 tag
3 backtick
4 brace
5 colon
6 end
7 end tag
8 text
9 tag name
10 block
11 limit
 */
class TokenAutomaton {
    /**
     * These state ids are compared directly by NodeParser, so their values must stay distinct.
     */
    val stateDefault = 1
    val stateTag = 2
    val stateBacktick = 3
    val stateBrace = 4
    val stateColon = 5
    val stateEnd = 6
    val stateEndTag = 7
    val stateText = 8
    val stateTagName = 9
    val stateBlock = 10
    val stateLimit = 11

    /**
     * Each state maps to the token types it accepts and the state they lead to. A state or token
     * missing from this map sends the automaton back to the default state.
     */
    val automatonMap by lazy { mapOf(
        stateDefault to
                mapOf(
                    TokenType.WHITESPACE to stateDefault, // whitespaces are kept from node to node
                    TokenType.LEFT_BRACE to stateTag, // which starts a tag
                ),
        stateTag to
                mapOf(
                    TokenType.WHITESPACE to stateTag, // some whitespaces may be between the { and the first tick
                    TokenType.BACKTICK to stateBacktick, // which starts with a backtick
                ),
        stateBacktick to
                mapOf(
                    TokenType.TEXT to stateBacktick, // which may be any text
                    TokenType.WHITESPACE to stateBacktick,  // containing any whitespace
                    TokenType.LEFT_BRACE to stateBacktick, // containing braces
                    TokenType.RIGHT_BRACE to stateBacktick,  // containing braces
                    TokenType.START_TAG to stateBacktick, // containing start tag and end tag patterns
                    TokenType.END_TAG to stateBacktick,
                    TokenType.COLON to stateBacktick, // containing property names and url with colon
                    TokenType.PIPE to stateBacktick, // containing pipes and semicolons
                    TokenType.SEMICOLON to stateBacktick,
                    TokenType.BACKTICK to stateBrace // and ending with a backtick
                ),
        stateBrace to
                mapOf(
                    TokenType.WHITESPACE to stateBrace, // also there may be some whitespaces
                    TokenType.START_TAG to stateColon
                ),
        stateColon to
                mapOf(
                    TokenType.WHITESPACE to stateColon,
                    TokenType.TEXT to stateEnd
                ),
        stateEnd to
                mapOf(
                    TokenType.WHITESPACE to stateEnd,
                    TokenType.COLON to stateEndTag
                ),
        stateEndTag to
                mapOf(
                    TokenType.WHITESPACE to stateEndTag,
                    TokenType.BACKTICK to stateText,
                    TokenType.TEXT to stateTagName
                ),
        stateText to
                mapOf(
                    TokenType.TEXT to stateText, // any type of content is allowed inside text
                    TokenType.WHITESPACE to stateText,
                    TokenType.LEFT_BRACE to stateText,
                    TokenType.RIGHT_BRACE to stateText,
                    TokenType.START_TAG to stateText,
                    TokenType.END_TAG to stateText,
                    TokenType.COLON to stateText,
                    TokenType.PIPE to stateText,
                    TokenType.SEMICOLON to stateText,
                    TokenType.BACKTICK to stateTagName
                ),
        stateTagName to
                mapOf(
                    TokenType.WHITESPACE to stateTagName,
                    TokenType.PIPE to stateEndTag,
                    TokenType.SEMICOLON to stateColon,
                    TokenType.END_TAG to stateBlock,
                ),
        stateBlock to
                mapOf(
                    TokenType.WHITESPACE to stateBlock,
                    TokenType.RIGHT_BRACE to stateLimit
                )
    ) }

    /**
     * Looks up the transition for the current state, and falls back to the default state when the
     * token has no transition there.
     */
    fun nextState(token: Token): Int {
        state = automatonMap[state]?.get(token.tokenType) ?: stateDefault

        // On a failed match the token is run again from the default state, so a stray LEFT_BRACE
        // can still open a new tag at once instead of being dropped.
        if(state == stateDefault) {
            state = automatonMap.getValue(state)[token.tokenType] ?: stateDefault
        }

        return state
    }

    /**
     * Each automaton keeps its own state, so every parse pass needs a fresh instance.
     */
    private var state = stateDefault
}
