package dialog

/** An alert dialog builder, under the name these callers import. */
typealias MessageDialogBuilder = androidx.appcompat.app.AlertDialog.Builder
