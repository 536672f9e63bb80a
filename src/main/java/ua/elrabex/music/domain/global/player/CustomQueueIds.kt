/*
 * Fixed ids for built-in queues. All ids are distinct, and every one is negative except NOVELTY.
 */
package ua.elrabex.music.domain.global.player

enum class CustomQueueIds(val id: Long) {
    NOVELTY(366),
    RECOMENDATION(-9L),
    COMMON(-8L),
    MUSIC_LIBRARY(-7L),
    HOT_HITS(-6L),
    MOST_DOWNLOADED(-5L),
    SEARCH(-4L),
    TOP_100(-3L),
    RADIO_HITS(-2L),
    NOW_LISTENING(-1L),
    SAVED_TRACKS(-10L)
}
