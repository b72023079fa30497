/*
 * A titled list of Recommend entries with an integer enable flag.
 */
package name.sydalia.account.entity

class RecommendData(val title: String,val enable: Int, val data: List<Recommend>)
