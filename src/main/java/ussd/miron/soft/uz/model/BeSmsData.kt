/*
 * Bundles four SmsListData values into one immutable value object.
 */
package ussd.miron.soft.uz.model

data class BeSmsData(
    val day: SmsListData,
    val month: SmsListData,
    val world: SmsListData,
    val constructor: SmsListData
)
