/*
 * Bundles network, USSD, tariff, service, minute, SMS and operator data into one Company value.
 */
package ussd.miron.soft.uz.model

data class UcellData(
    val net: UcNetData,
    val ussd: List<USSDCodeData>,
    val tariff: List<TariffData>,
    val serves: UcServesData,
    val minute: UcMinuteData,
    val sms: UcSmsData,
    val operator: List<OperatorData>,
    override val balance: String,
    override val traffic: String
): Company {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    override val type: String
        get() = "Ucell"
}
