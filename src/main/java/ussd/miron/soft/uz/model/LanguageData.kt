/*
 * Enum of three languages; getString returns each one's code, for example KR gives "en".
 */
package ussd.miron.soft.uz.model

enum class LanguageData(code: String) {
    RU("ru"),
    KR("en"),
    UZ("uz");
    companion object {
        fun getString(type: LanguageData) = when(type) {
            RU -> "ru"
            KR -> "en"
            UZ -> "uz"
        }
    }
}
