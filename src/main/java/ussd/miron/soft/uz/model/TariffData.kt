/*
 * Immutable value holding one tariff's title, subtitle, image string, dial code, info and
 * description texts.
 */
package ussd.miron.soft.uz.model

data class TariffData(
    val title: String,
    val subtitle: String,
    val image: String,
    val code: String,
    val info: String,
    val description: String
)
