package callback

/** Told once, when a settings row is first shown; under the name these callers import. */
typealias InitCallback = helper.InitCallback
