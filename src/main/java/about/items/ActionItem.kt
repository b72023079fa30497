package about.items

/** One entry of an action list, under the name these callers import. */
typealias ActionItem = Action
