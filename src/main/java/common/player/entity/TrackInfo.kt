/*
 * A Track's display fields without its Uri, type or melody id. A TrackInfo can be built directly
 * from a Track.
 */
package common.player.entity

data class TrackInfo(
    val imageUrl: String,
    val title: String,
    val subtitle: String,
    val id: Long,
    val isPremium: Boolean
) {
    constructor(track: Track) : this(track.imageUrl, track.title, track.subtitle, track.id, track.isPremium)
}
