package app

/** The app's fixed addresses and names, under the name these callers import. */
typealias AppConstants = res.AppConstants
