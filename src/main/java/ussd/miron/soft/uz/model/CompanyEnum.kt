/*
 * Converts between enum constants and their strings both ways; unrecognised strings fall back to
 * UZMOBILE.
 */
package ussd.miron.soft.uz.model

enum class CompanyEnum(type: String) {
    UZMOBILE("UzMobile"),
    MOBIUZ("Mobiuz"),
    UCELL("Ucell"),
    BEELINE("Beeline");

    companion object {
        /**
         * Exhaustive when, so a new constant will not compile until it gets a branch.
         */
        fun getString(type: CompanyEnum): String {
            return when (type) {
                UZMOBILE -> "UzMobile"
                MOBIUZ -> "Mobiuz"
                UCELL -> "Ucell"
                BEELINE -> "Beeline"
            }
        }

        /**
         * Matching is exact and case-sensitive: "ucell" returns UZMOBILE.
         */
        fun getType(type: String): CompanyEnum {
            return when (type) {
                "Mobiuz" -> MOBIUZ
                "Ucell" -> UCELL
                "UzMobile" -> UZMOBILE
                "Beeline" -> BEELINE
                else -> UZMOBILE
            }
        }
    }
}
