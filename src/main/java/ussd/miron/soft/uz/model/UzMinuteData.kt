/*
 * Holds three MinuteListData values, and generated equals compares all three.
 */
package ussd.miron.soft.uz.model

data class UzMinuteData(
    val minute: MinuteListData,
    val useful: MinuteListData,
    val constructor: MinuteListData
)
