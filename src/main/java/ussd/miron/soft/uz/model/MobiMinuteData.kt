/*
 * Wraps a single MinuteListData as month, the minute part of MobiUzData.
 */
package ussd.miron.soft.uz.model

data class MobiMinuteData(val month: MinuteListData)
