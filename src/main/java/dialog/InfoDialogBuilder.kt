package dialog

/** An alert dialog builder, under the name these callers import. */
typealias InfoDialogBuilder = androidx.appcompat.app.AlertDialog.Builder
