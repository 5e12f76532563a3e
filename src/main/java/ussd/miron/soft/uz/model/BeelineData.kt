package ussd.miron.soft.uz.model

data class BeelineData(
    val net: BeNetData,
    val ussd: List<USSDCodeData>,
    val tariff: List<TariffData>,
    val serves: BeServesData,
    val minute: BeMinuteData,
    val sms: BeSmsData,
    val operator: List<OperatorData>,
    private val balance: String,
    private val traffic: String
) : Company {
    override fun getBalance(): String = balance

    override fun getTraffic(): String = traffic

    /**
     * Must stay equal to the string CompanyEnum.getType maps back to this operator's constant.
     */
    override fun getType(): String = "Beeline"
}
