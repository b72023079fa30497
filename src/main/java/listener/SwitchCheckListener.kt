package listener

/** Asked before a switch row stores its new state; under the name these callers import. */
typealias SwitchCheckListener = helper.SwitchCheckListener
