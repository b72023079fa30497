/*
 * Plain mutable holder for an app's name, description, icon and package name.
 */
package name.sydalia.account.entity

class Data(
    var desc: String,
    var icon: String,
    var name: String,
    var packageName: String
)
