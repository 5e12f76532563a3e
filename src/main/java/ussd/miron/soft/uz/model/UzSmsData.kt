/*
 * Holds four SmsListData values, and equals, hashCode and copy cover all four.
 */
package ussd.miron.soft.uz.model

data class UzSmsData(
    val day: SmsListData,
    val month: SmsListData,
    val world: SmsListData,
    val constructor: SmsListData
)
