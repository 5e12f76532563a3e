/*
 * Aggregates one operator's net, minute, SMS, service, code and tariff data, exposed through
 * Company.
 */
package ussd.miron.soft.uz.model

data class BeelineData(
    val net: BeNetData,
    val ussd: List<USSDCodeData>,
    val tariff: List<TariffData>,
    val serves: BeServesData,
    val minute: BeMinuteData,
    val sms: BeSmsData,
    val operator: List<OperatorData>,
    override val balance: String,
    override val traffic: String
) : Company {
    /**
     * Computed on each read, so copy() cannot change it; getType maps it to BEELINE.
     */
    override val type: String
        get() = "Beeline"
}
