/*
 * Groups three SmsListData sets, named day, month and world, into one immutable value.
 */
package ussd.miron.soft.uz.model

data class UcSmsData(
    val day: SmsListData,
    val month: SmsListData,
    val world: SmsListData
)
