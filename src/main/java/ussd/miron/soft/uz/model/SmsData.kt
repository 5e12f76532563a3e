/*
 * Read-only record of seven strings for one SmsData entry, compared by content.
 */
package ussd.miron.soft.uz.model

data class SmsData(
    val code: String,
    val title: String,
    val subtitle: String,
    val text: String,
    val package_cost: String,
    val sms_provider: String,
    val validity: String
)
