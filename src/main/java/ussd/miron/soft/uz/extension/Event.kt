package ussd.miron.soft.uz.extension

/**
 * Wraps a value posted through LiveData so that it is acted on once: a value delivered again, as
 * after a configuration change, reads null from contentIfNotHandled.
 */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }
}
