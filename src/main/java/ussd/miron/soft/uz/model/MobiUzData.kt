package ussd.miron.soft.uz.model

/**
 * The balance and traffic count in equals, hashCode and toString.
 */
data class MobiUzData(
    val net: MobiNetData,
    val ussd: List<USSDCodeData>,
    val tariff: List<TariffData>,
    val serves: MobiServesData,
    val minute: MobiMinuteData,
    val sms: MobiSmsData,
    val operator: List<OperatorData>,
    override val balance: String,
    override val traffic: String
) : Company {
    /**
     * A fixed name, the same for every instance.
     */
    override val type: String
        get() = "Mobiuz"
}
