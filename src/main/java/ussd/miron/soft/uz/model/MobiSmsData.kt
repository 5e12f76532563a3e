/*
 * Wraps one SmsListData as month, the sms part of MobiUzData.
 */
package ussd.miron.soft.uz.model

data class MobiSmsData(
    val month: SmsListData,
)
