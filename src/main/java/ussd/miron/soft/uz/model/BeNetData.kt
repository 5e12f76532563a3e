/*
 * Bundles six NetListData values into one immutable value object.
 */
package ussd.miron.soft.uz.model

data class BeNetData(
    val month: NetListData,
    val day: NetListData,
    val night: NetListData,
    val tasix: NetListData,
    val nonStop: NetListData,
    val constructor: NetListData
)
