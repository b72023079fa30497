/*
 * Describes an open-source library and renders it as one HTML list item: a link to the library,
 * then the author, then the license text.
 */
package about.items

class LibraryItem(
        var name: String,
        var author: String,
        var link: String,
        var license: String
) {
    override fun toString(): String {
        return ("<li><a href=\""
                + link
                + "\" target=\"_blank\">"
                + name
                + "</a> -"
                + author
                + "<br><span> "
                + license
                + " </span></li>")
    }

}
