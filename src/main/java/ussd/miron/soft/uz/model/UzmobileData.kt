/*
 * Data model for one mobile operator, implementing Company with the operator's networks, codes,
 * tariffs, services, packages, balance and traffic.
 */
package ussd.miron.soft.uz.model

data class UzmobileData(
    val net: UzNetData,
    val ussd: List<USSDCodeData>,
    val tariff: List<TariffData>,
    val serves: UzServesData,
    val minute: UzMinuteData,
    val sms: UzSmsData,
    val operator: List<OperatorData>,
    override val balance: String,
    override val traffic: String
) : Company {
    /**
     * Computed on each read, so it is not part of equals, hashCode, toString or copy.
     */
    override val type: String
        get() = "UzMobile"
}
