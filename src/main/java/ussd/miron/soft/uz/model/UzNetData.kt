/*
 * Holds six NetListData values, and equals, hashCode and copy cover all six.
 */
package ussd.miron.soft.uz.model

data class UzNetData(
    val month: NetListData,
    val day: NetListData,
    val night: NetListData,
    val tasix: NetListData,
    val nonStop: NetListData,
    val constructor: NetListData
)
