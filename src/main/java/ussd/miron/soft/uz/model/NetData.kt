/*
 * Read-only record of seven strings for one NetData entry, compared by content.
 */
package ussd.miron.soft.uz.model

data class NetData(
    val code: String,
    val title: String,
    val subtitle: String,
    val text: String,
    val package_cost: String,
    val traffic_provider: String,
    val validity: String
)
