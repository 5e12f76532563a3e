/*
 * One minute package entry; every field, including package_cost and validity, is a String.
 */
package ussd.miron.soft.uz.model

data class MinuteData(
    val code: String,
    val title: String,
    val subtitle: String,
    val text: String,
    val package_cost: String,
    val minute_provider: String,
    val validity: String,
)
