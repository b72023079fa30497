/*
 * Mutable holder pairing a titled list of Data items with an integer enable flag.
 */
package name.sydalia.account.entity

class RecommendList(
    var data: List<Data>,
    var enable: Int,
    var title: String
)
