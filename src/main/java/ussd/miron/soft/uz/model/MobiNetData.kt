/*
 * Bundles four NetListData groups (month, night, nightDrive and day), forming the net part of
 * MobiUzData.
 */
package ussd.miron.soft.uz.model

data class MobiNetData(
    val month: NetListData,
    val night: NetListData,
    val nightDrive: NetListData,
    val day: NetListData,
)
