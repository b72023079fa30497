/*
 * Holds a list with a select mode, a resource kind and an input kind; only the list counts in
 * equality and copy.
 */
package app.resource.select

import input.InputKind
import kind.ResourceKind

data class SelectResource(
    val list: List<*>
) {
    var selectMode: SelectMode = SelectMode.innerSelect
    var resourceKind: ResourceKind = ResourceKind.image
    var inputKind: InputKind = InputKind.input
}
