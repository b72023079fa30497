package trigger

import java.io.Serializable

/**
 * What started a backup: the app by itself, the user, or a zip export.
 */
enum class TriggerWay : Serializable {
    /**
     * Java serialization stores enum constants by name, so renaming one breaks reading an older
     * serialized value.
     */
    Auto, Manual, Zip
}
