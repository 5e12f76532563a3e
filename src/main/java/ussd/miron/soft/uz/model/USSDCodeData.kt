/*
 * Pairs a dial code with its text label, plus one colour value shared by every instance.
 */
package ussd.miron.soft.uz.model

import ussd.miron.soft.uz.R

data class USSDCodeData(
    val code: String,
    val text: String
){
    companion object {
        /**
         * Shared and mutable across all instances; starts as the black colour resource.
         */
        var color = R.color.black
    }
}
