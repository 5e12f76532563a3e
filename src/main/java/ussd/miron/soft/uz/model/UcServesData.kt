/*
 * Holds two ServesListData sets: the main serves and the additional serves.
 */
package ussd.miron.soft.uz.model

data class UcServesData(
    val serves: ServesListData,
    val addServes: ServesListData
)
