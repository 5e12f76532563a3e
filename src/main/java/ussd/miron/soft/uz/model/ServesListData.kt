/*
 * Pairs a text string with an ordered list of ServesData entries.
 */
package ussd.miron.soft.uz.model

data class ServesListData(
    val text: String,
    val list: List<ServesData>
)
