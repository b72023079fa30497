/*
 * Same fields as PayConfig.Discount, but mutable and without defaults; enable is an Int.
 */
package name.sydalia.account.entity

class Discount(
    var bkColor: String,
    var desc: String,
    var enable: Int,
    var link: String,
    var linkAction: String,
    var title: String
)
