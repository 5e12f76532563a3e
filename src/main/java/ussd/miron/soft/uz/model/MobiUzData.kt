package ussd.miron.soft.uz.model

/**
 * The private balance and traffic still count in equals, hashCode and toString.
 */
data class MobiUzData(
    val net: MobiNetData,
    val ussd: List<USSDCodeData>,
    val tariff: List<TariffData>,
    val serves: MobiServesData,
    val minute: MobiMinuteData,
    val sms: MobiSmsData,
    val operator: List<OperatorData>,
    private val balance: String,
    private val traffic: String
) : Company {
    override fun getBalance(): String = balance

    override fun getTraffic(): String = traffic

    /**
     * A fixed name, the same for every instance.
     */
    override fun getType(): String = "Mobiuz"
}
