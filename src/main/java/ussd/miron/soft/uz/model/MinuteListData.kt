/*
 * Groups MinuteData entries with two strings; equality also compares the list element by element.
 */
package ussd.miron.soft.uz.model

data class MinuteListData(
    val text: String,
    val checkMinute: String,
    val list: List<MinuteData>
)
