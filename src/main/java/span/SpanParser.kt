/*
 * Turns span markup into styled text. Tokenizer splits the markup into tokens, and NodeParser
 * groups them into nodes. Each node's text is appended in order, and each of its declarations
 * spans exactly the text that node added.
 */
package span

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import app.parser.NodeParser
import lexer.Tokenizer

/**
 * Styles text written in the span markup, e.g. "{`text`<text-color:#1a1a1a;text-style:bold;text-size:14dp/>}":
 * the text of a tag gets the spans its declarations name, and text outside tags stays plain.
 */
object SpanParser {
    fun parse(markup: String): CharSequence {
        val tokenizer = Tokenizer(markup)
        val tokens = generateSequence { tokenizer.nextToken() }.toList()
        val builder = SpannableStringBuilder()
        for (node in NodeParser(tokens).parse()) {
            // Taken before the append, so the spans cover only this node; a node without
            // declarations stays plain.
            val start = builder.length
            builder.append(node.text)
            node.declarations?.forEach { applyDeclaration(builder, start, builder.length, it.property, it.value) }
        }
        return builder
    }

    private fun applyDeclaration(builder: SpannableStringBuilder, start: Int, end: Int, property: String, value: String) {
        // Unknown properties add no span. text-style gives italic only for "italic" and bold for
        // any other value. text-size keeps only the digits, so "14dp" is 14 dp and "14px" is 14
        // pixels.
        val span: Any = when (property) {
            "text-color" -> ForegroundColorSpan(Color.parseColor(value))
            "text-style" -> StyleSpan(if (value == "italic") Typeface.ITALIC else Typeface.BOLD)
            "text-size" -> AbsoluteSizeSpan(value.filter { it.isDigit() }.toInt(), value.endsWith("dp"))
            else -> return
        }
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
