package event

/** Progress notices for the whole app, posted through the EventCenter. */
object ProgressEvents {
    /**
     * Receivers must match this action string exactly to hear the dismiss.
     */
    const val DISMISS = "name.sydalia.action.dismissProgress"

    fun dismiss() = EventCenter.post(DISMISS)
}
