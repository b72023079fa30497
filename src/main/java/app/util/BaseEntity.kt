package app.util

/**
 * A row of one of the app's tables, known by its id in backups.
 */
interface BaseEntity {
    /**
     * Backups find this row by the id returned here.
     */
    fun entityId(): String
}
