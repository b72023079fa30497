package network

/** The OkHttp log sink, under the name these callers import. */
typealias HttpLogger = net.alvanex.HttpLogger
