/*
 * Two subscription tiers declared as a plain enum with no data.
 */
package ua.elrabex.music.data.network

enum class SubscriptionStates{
    PREMIUM,
    BASIC
}
