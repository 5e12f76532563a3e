/*
 * Read-only record of five strings for one ServesData entry, compared by content.
 */
package ussd.miron.soft.uz.model

data class ServesData(
    val code: String,
    val title: String,
    val subtitle: String,
    val description: String,
    val text: String
)
