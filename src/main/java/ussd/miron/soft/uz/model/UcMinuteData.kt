/*
 * Immutable wrapper holding a single MinuteListData under the minute field.
 */
package ussd.miron.soft.uz.model

data class UcMinuteData(
    val minute: MinuteListData,
)
