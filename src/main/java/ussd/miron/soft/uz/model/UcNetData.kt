/*
 * Groups four NetListData sets, one for each of month, week, day and night.
 */
package ussd.miron.soft.uz.model

data class UcNetData(
    val month: NetListData,
    val week: NetListData,
    val day: NetListData,
    val night: NetListData
)
