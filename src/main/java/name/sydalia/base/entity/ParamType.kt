package name.sydalia.base.entity

/**
 * The type a setting is stored under in SharedPreferences.
 */
enum class ParamType {
    /**
     * Each names the typed SharedPreferences getter and putter a setting uses.
     */
    String, Int, Long, Float, Boolean
}
