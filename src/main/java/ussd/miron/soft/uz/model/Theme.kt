/*
 * Bundles a string id, a changeable title and a set of integer values, named for colours and
 * screen parts, that together describe one theme's look.
 */
package ussd.miron.soft.uz.model

/**
 * A plain class rather than a data class, so equals compares identity; only title can be
 * reassigned after construction.
 */
class Theme(
    val id: String,
    var title: String,
    val subTitleRes: Int,
    val logoRes: Int,
    val primaryColor: Int,
    val textPrimaryColor: Int,
    val textSecondaryColor: Int,
    val netRes: Int,
    val smsRes: Int,
    val minuteRes: Int,
    val servesRes: Int,
    val ussdRes: Int,
    val tariffRes: Int,
    val backgroundRes: Int,
    val bottomBackgroundRes: Int,
    val leftBtRes: Int,
    val rightBtRes: Int,
    val balanceRes: Int,
    val internetRes: Int,
    val settingBackground: Int,
    val buttonBackground: Int
)
