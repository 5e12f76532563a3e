/*
 * Bundles three ServesListData values into one immutable value object.
 */
package ussd.miron.soft.uz.model

data class BeServesData(
    val serves: ServesListData,
    val addServes: ServesListData,
    val moneyServes: ServesListData
)
