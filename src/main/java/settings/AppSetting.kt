package settings

/** The app-wide settings that go into every backup. */
typealias AppSetting = app.settings.GeneralSettingsParams
