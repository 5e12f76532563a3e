/*
 * Read-only record of three strings plus an isCall flag, compared by content.
 */
package ussd.miron.soft.uz.model

data class OperatorData(
    val code: String,
    val title: String,
    val text: String,
    val isCall: Boolean
)
