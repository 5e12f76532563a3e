package ussd.miron.soft.uz.model

/**
 * getType results should be strings that CompanyEnum.getType recognises, or they fall back.
 */
interface Company {
    fun getBalance(): String

    fun getTraffic(): String

    fun getType(): String
}
