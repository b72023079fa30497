package about.items

/**
 * One row of the about page.
 */
interface AboutItem
