/*
 * Holds an id, a name and an Int image value for one company entry.
 */
package ussd.miron.soft.uz.model

data class CompanyData(
    val id: Int,
    val name: String,
    val image: Int
)
