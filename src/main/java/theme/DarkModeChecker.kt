package theme

/** The dark-mode settings, under the name these callers import. */
typealias DarkModeChecker = app.settings.DarkModeChecker
