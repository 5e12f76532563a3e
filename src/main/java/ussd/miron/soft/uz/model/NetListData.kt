/*
 * Pairs two strings, text and checkNet, with an ordered list of NetData entries.
 */
package ussd.miron.soft.uz.model

data class NetListData(
    val text: String,
    val checkNet: String,
    val list: List<NetData>
)
