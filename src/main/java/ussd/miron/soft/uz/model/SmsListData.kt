/*
 * Pairs two strings, text and checkSms, with an ordered list of SmsData entries.
 */
package ussd.miron.soft.uz.model

data class SmsListData(
    val text: String,
    val checkSms: String,
    val list: List<SmsData>
)
