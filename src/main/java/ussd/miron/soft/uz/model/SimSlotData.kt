/*
 * Holds a name and an Int slot; as a plain class, two instances are equal only if they are the
 * same object.
 */
package ussd.miron.soft.uz.model

class SimSlotData(
    val name: String,
    val slot: Int
)
