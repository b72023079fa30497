package name.sydalia.base.entity

/**
 * One entry of a record list.
 */
interface Record
