/*
 * Wraps one ServesListData as serves, the serves part of MobiUzData.
 */
package ussd.miron.soft.uz.model

data class MobiServesData(
    val serves: ServesListData
)
