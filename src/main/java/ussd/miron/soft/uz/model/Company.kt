package ussd.miron.soft.uz.model

/**
 * type values should be strings that CompanyEnum.getType recognises, or they fall back.
 */
interface Company {
    val balance: String

    val traffic: String

    val type: String
}
