/*
 * Three read-only strings; not a data class, so equality compares references.
 */
package ussd.miron.soft.uz.model

class DialogData(
    val title: String,
    val description: String,
    val code: String,
)
