/*
 * Stores one count per import name in insertion order and renders every entry as its own Chinese
 * line, joined by newlines. Recording the same name again replaces its count but keeps its first
 * position.
 */
package app.backup

class ImportSummary {
    val importedCounts: MutableMap<String, Int> = LinkedHashMap<String, Int>()
    var lastMessage: String? = ""

    fun recordImport(name: String, count: Int) {
        importedCounts.put(name, count)
    }

    fun buildSummary(): String {
        val builder = StringBuilder()
        var index = 0
        for (entry in importedCounts.entries) {
            val value = entry.value
            val key: String = entry.key
            builder.append("成功导入 " + value + " 个 " + key)
            // Only entries before the last get a newline, so the summary has no trailing line
            // break; an empty map yields "".
            if (index < importedCounts.size - 1) {
                builder.append("\n")
            }
            index++
        }
        return builder.toString()
    }
}
