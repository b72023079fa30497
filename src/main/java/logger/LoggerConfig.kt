/*
 * Immutable settings for a BaseLogger, made only through its Builder; unset builder fields default
 * to no tag, thread info shown, no frame offset and two calling methods.
 */
package logger

/**
 * How a [BaseLogger] writes: its tag, and whether it adds the thread and calling methods.
 */
class LoggerConfig private constructor(
    val tag: String?,
    val showThreadInfo: Boolean,
    val methodOffset: Int,
    val methodCount: Int
) {
    class Builder {
        private var tag: String? = null
        private var showThreadInfo = true
        private var methodOffset = 0
        private var methodCount = 2

        fun tag(tag: String?) = apply { this.tag = tag }
        fun showThreadInfo(show: Boolean) = apply { showThreadInfo = show }
        fun methodOffset(offset: Int) = apply { methodOffset = offset }
        fun methodCount(count: Int) = apply { methodCount = count }
        /**
         * A null tag makes BaseLogger fall back to the tag each message is logged under.
         */
        fun build() = LoggerConfig(tag, showThreadInfo, methodOffset, methodCount)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
