/*
 * Holds three ServesListData values, and equals, hashCode and copy cover all three.
 */
package ussd.miron.soft.uz.model

data class UzServesData(
    val serves: ServesListData,
    val addServes: ServesListData,
    val moneyServes: ServesListData
)
