/*
 * Gathers the routing constants that screens share: integer request codes passed when one screen
 * opens another for a result, integer result codes sent back, and string keys that name screens
 * and sections. The object keeps no state. Each member is a compile-time constant, so Kotlin
 * copies its value into every place that reads it, and a changed value takes effect only where the
 * reading code is rebuilt.
 */
package ua.elrabex.music.presentation.mvp.global.routing

object RouterConstants {
    /**
     * Zero is the only request code below 44; every other request code lies between 44 and 74.
     */
    const val REQUEST_EMPTY_CODE = 0

    /**
     * Request codes that begin with REQUEST_AUTH_CODE_FOR name an action or screen in their
     * suffix, while the rest name a screen or step directly, such as choosing a playlist or
     * opening the player.
     */
    const val REQUEST_AUTH_CODE = 44

    const val REQUEST_AUTH_CODE_FOR_ACCESS_SCREEN = 58

    const val REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST = 45

    const val REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST = 46

    const val REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_PLAYLIST = 47

    const val REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_PLAYLIST = 48

    const val REQUEST_CHOOSE_PLAYLIST_CODE = 49

    const val REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE = 50

    const val REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE = 51

    const val REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TO_FAVORITE = 52

    const val REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TO_FAVORITE = 53

    const val REQUEST_AUTH_CODE_FOR_NAVIGATION_DRAWER = 54

    const val REQUEST_AUTH_CODE_FOR_ADDING_TRACKS_TO_FAVORITE = 55

    const val REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST = 56

    const val REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE = 57

    const val REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST = 58

    const val REQUEST_OPEN_MUSIC_QUEUE_CODE = 59

    const val REQUEST_OPEN_PLAYER_CODE = 60

    const val REQUEST_OPEN_PLAYLIST_CODE = 61

    const val REQUEST_BUY_MELODY = 62

    const val REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY = 63

    const val REQUEST_OPEN_ARTIST_CODE = 64

    const val REQUEST_OPEN_COMPILATION_CODE = 65

    const val REQUEST_CODE_SPECIAL_FOR_PLAYER = 66

    const val REQUEST_CODE_CHOOSE_SUBSCRIPTION = 67

    const val REQUEST_CODE_GIVE_PREMIUM = 68

    const val REQUEST_CODE_ADD_OR_DELETE_FAVORITE = 69

    const val REQUEST_AUTH_CODE_FOR_DOWNLOAD_ARTIST = 69

    const val REQUEST_AUTH_CODE_FOR_DOWNLOAD_ALBUM = 70

    const val REQUEST_AUTH_CODE_FOR_SEARCH_SCREEN = 73

    const val REQUEST_AUTH_CODE_FOR_DOWNLOAD_COMPILATION = 71

    const val REQUEST_AUTH_CODE_FOR_DOWNLOAD_PLAYLIST = 72

    const val REQUEST_AUTH_CODE_FOR_PROFILE = 73

    const val REQUEST_ADD_TRACK_TO_PLAYLIST = 74

    /**
     * Result codes run from 10 to 21, every one below the smallest non-zero request code of 44, so
     * a value from this group never equals a request code from the group above.
     */
    const val RESULT_SUCCESS_FOR_TRACK = 10

    const val RESULT_SUCCESS_FOR_ALBUM = 11

    const val RESULT_SUCCESS_FOR_ARTIST = 12

    const val RESULT_SUCCESS_FOR_COMPILATION = 13

    const val RESULT_SUCCESS_FOR_PLAYLIST = 14

    const val RESULT_PLAYLIST_DELETED = 15

    const val RESULT_PLAYLIST_NEED_UPDATED = 16

    const val RESULT_USER_CHANGE_SUBSCRIPTION = 17

    const val RESULT_USER_LOGOUT = 18

    const val RESULT_ALBUM_DELETED = 19

    const val RESULT_SUCCESS_FOR_FAVORITE = 20

    const val RESULT_SUCCESS_FOR_SAVED = 21

    /**
     * From here on the constants are screen and section keys held as text; their casing is mixed,
     * upper case for most and camelCase for some, so code that matches on a key must use the exact
     * string stored here rather than one built from the constant's name.
     */
    const val FIRST_SCREEN = "splashScreen"
    const val MAIN = "MAIN"
    const val HOME = "HOME"
    const val MUSIC_LIBRARY = "MUSIC_LIBRARY"
    const val PROFILE = "PROFILE"

    const val NOW_LISTENING = "NOW_LISTENING"
    const val PLAYER = "PLAYER"

    const val SEND_REVIEW = "send_review"
    const val WHATS_NEW = "whatsNew"

    const val NOVELTY = "NOVELTY"
    const val TOP_50 = "TOP_100"
    const val RECOMMENDED_OR_YOU_LIKE = "RECOMMENDED"
    const val RADIO_HITS = "RADIO_HITS"

    /**
     * Section keys of the music library, one per kind of content, plus the play queue.
     */
    const val ALBUMS_MUSIC_LIBRARY = "ALBUMS_MUSIC_LIBRARY"
    const val ARTISTS_MUSIC_LIBRARY = "ARTISTS_MUSIC_LIBRARY"
    const val COMPILATIONS_MUSIC_LIBRARY = "COMPILATIONS_MUSIC_LIBRARY"
    const val PLAYLISTS_MUSIC_LIBRARY = "PLAYLISTS_MUSIC_LIBRARY"
    const val TRACKS_MUSIC_LIBRARY = "TRACKS_MUSIC_LIBRARY"
    const val MUSIC_QUEUE = "MUSIC_QUEUE"

    const val SAVED_TRACKS = "downloadedTracks"
    const val PERSONAL_PLAYLIST_HELPER = "personalPlaylistHelper"
    const val HOT_HITS_OR_PLAYLIST_DAY = "hotHitsOrPlaylistDay"
    const val GIVE_PREMIUM_HELPER = "givePremiumHelper"

    const val MOST_DOWNLOADED = "MOST_DOWNLOADED"
    const val ARTISTS = "ARTISTS"
    const val GENRES = "GENRES"
    const val TUTORIAL = "TUTORIAL"
    const val WEB = "WEB"
    const val ARTIST = "ARTIST"
    const val ARTIST_TRACKS = "ARTIST_TRACKS"
    const val GENRE = "GENRE"
    const val GENRE_TRACKS = "GENRE_TRACKS"
    const val COLLECTIONS = "COLLECTIONS"
    const val COLLECTION = "COLLECTION"
    const val INFO_ABOUT_SERVICE = "INFO_ABOUT_SERVICE"
    const val INFO_ABOUT_FUNTONE = "INFO_ABOUT_FUNTONE"
    const val ACCESS = "ACCESS"
    const val RIGHT_HOLDERS = "RIGHT_HOLDERS"

    const val BUY_MELODY = "BUY_MELODY"

    const val MELODY_LIST = "MELODY_LIST"
    const val PLAYLIST = "PLAYLIST"
    const val ALBUM = "ALBUM"
    const val COMPILATION_TRACKS = "COMPILATION_TRACKS"
    const val SEARCH = "SEARCH"

    /**
     * Keys for the full lists reached from a search, one per result kind: tracks, albums, artists
     * and compilations.
     */
    const val ALL_SEARCHED_TRACKS = "ALL_SEARCHED_TRACKS"
    const val ALL_SEARCHED_ALBUMS = "ALL_SEARCHED_ALBUMS"
    const val ALL_SEARCHED_ARTISTS = "ALL_SEARCHED_ARTISTS"
    const val ALL_SEARCHED_COMPILATIONS = "ALL_SEARCHED_COMPILATIONS"

    const val AUTH = "AUTH"

    const val MELODY_TEXT = "melodyText"

    const val INFO = "INFO"

    const val ABOUT_MUSIC_CLUB = "ABOUT_MUSIC_CLUB"

    const val CHOOSE_SUBSCRIPTION = "CHOOSE_SUBSCRIPTION"

    const val RATING = "rating"

    const val CHOOSE_PLAYLIST = "CHOOSE_PLAYLIST"
}
