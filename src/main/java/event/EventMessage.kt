/*
 * Immutable bus event: an action name plus an optional payload.
 */
package event

data class EventMessage(val action: String, val extra: Any?) {
    override fun toString(): String = "GEvent(action=$action, extra=$extra)"

    companion object
}
