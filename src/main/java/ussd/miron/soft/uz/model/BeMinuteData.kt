/*
 * Bundles three MinuteListData values into one immutable value object.
 */
package ussd.miron.soft.uz.model

data class BeMinuteData(
    val minute: MinuteListData,
    val useful: MinuteListData,
    val constructor: MinuteListData
)
