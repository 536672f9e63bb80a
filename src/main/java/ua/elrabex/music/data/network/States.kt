/*
 * Account status values as a plain enum with no attached data.
 */
package ua.elrabex.music.data.network

enum class States{
    SUBSCRIBED,
    UNSUBSCRIBED,
    BLOCKED,
    INDEFINED, NOT_FOUND
}
