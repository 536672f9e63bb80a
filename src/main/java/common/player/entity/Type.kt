/*
 * Lists the stream kinds a Track can have, which are parcelled by name.
 */
package common.player.entity

enum class Type {
    MP3,
    HLS,
    FILE
}
