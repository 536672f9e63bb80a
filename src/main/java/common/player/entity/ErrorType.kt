package common.player.entity

/**
 * Error parcels these by name, so renaming a constant changes parceled values.
 */
enum class ErrorType {
    NO_INTERNET,
    UNDEFINED
}
