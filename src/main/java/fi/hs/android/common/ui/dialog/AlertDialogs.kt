package fi.hs.android.common.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** An alert dialog's texts and what its positive button does; the negative one only closes it. */
class DialogContent(
    val title: String,
    val message: String,
    val positiveButton: String,
    val negativeButton: String,
    val onPositive: () -> Unit,
)

fun alertDialogBuilder(context: Context, content: DialogContent): AlertDialog.Builder =
    AlertDialog.Builder(context)
        .setTitle(content.title)
        .setMessage(content.message)
        .setPositiveButton(content.positiveButton) { _, _ -> content.onPositive() }
        .setNegativeButton(content.negativeButton, null)

/** Shows the dialog in the app's (the theme's) style. */
fun AlertDialog.Builder.snapShow(): AlertDialog = show()
