package dialog

/** An alert dialog builder, under the name these callers import. */
typealias AlertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder
