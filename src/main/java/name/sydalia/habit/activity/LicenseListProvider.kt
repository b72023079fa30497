/*
 * Fills the list handed in by the about screen's open-source entry with one LibraryItem per
 * bundled library. Each item gives the library's name, author, project URL and license text. Each
 * call also logs a "license" analytics event.
 */
package name.sydalia.habit.activity

import about.items.AboutBuilder
import about.items.LibraryItem
import analytics.Analytics

class LicenseListProvider : AboutBuilder.ListCallback {
  /**
   * Appends to the given list without clearing it first, so calling this twice on the same list
   * adds all seven entries again.
   */
  override fun accept(list: MutableList<LibraryItem>) {
    list.add(
      LibraryItem(
        "okhttp", "square", "https://github.com/square/okhttp/",
        "Apache License, Version 2.0"
      )
    )
    list.add(
      LibraryItem(
        "glide", "bumptech", "https://github.com/bumptech/glide",
        "BSD, part MIT and Apache 2.0"
      )
    )
    list.add(
      LibraryItem(
        "room", "google", "https://source.android.com",
        "Apache License, Version 2.0"
      )
    )
    list.add(
      LibraryItem(
        "retrofit", "square", "https://github.com/square/retrofit/",
        "Apache License, Version 2.0"
      )
    )
    list.add(
      LibraryItem(
        "gson", "google", "https://github.com/google/gson",
        "Apache License, Version 2.0"
      )
    )
    list.add(
      LibraryItem(
        "okio", "square", "https://github.com/square/okio/",
        "Apache License, Version 2.0"
      )
    )
    list.add(
      LibraryItem(
        "sardine", "lookfirst", "https://github.com/lookfirst/sardine",
        "Apache License, Version 2.0"
      )
    )

    // Fires once per accept call, after all entries have been added.
    Analytics.trackEvent("license")
  }
}
