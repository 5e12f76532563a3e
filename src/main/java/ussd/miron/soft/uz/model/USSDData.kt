/*
 * Pairs a dial code string with an integer slot; equality compares both fields.
 */
package ussd.miron.soft.uz.model

data class USSDData(val code: String, val slot: Int)
