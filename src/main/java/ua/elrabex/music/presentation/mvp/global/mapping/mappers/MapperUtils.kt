/*
 * Holds the top-level converters that the mappers in this package share to turn domain items into
 * UI models. Single-item converters copy fields and set downloadState to NOT_SAVED where the model
 * has one. List converters walk their input in order and return a new ArrayList, which is empty
 * for empty input. Playlist conversion also gathers distinct artist names and up to four melody
 * pictures.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import ua.elrabex.music.domain.global.PlaylistMetaDataModel
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreSimpleModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.PlaylistModel
import ua.elrabex.music.presentation.ui.menu.DownloadState

/**
 * pictureUrl is copied as is, with no AppUtils.appendImagesUrl step, and melodiesCount is
 * converted with toInt().
 */
fun convertCompilation(compilation: Compilation): CompilationModel = CompilationModel(
        title = compilation.title,
        melodiesAmount = compilation.melodiesCount.toInt(),
        downloadState = DownloadState.NOT_SAVED,
        isFavorite = compilation.isFavorite,
        pictureUrl = compilation.pictureUrl
    )


@Suppress("CheckResult")
fun convertMelody(melody: Melody): MelodyModel =  MelodyModel(
    title = melody.title,
    artist = melody.artistTitle,
    pictureUrl = melody.pictureUrl,
    isPremium = melody.isPremium,
    false,
    false,
    containText = melody.containText,
    melodyLyricsId = melody.melodyLyricsId,
    id = melody.melodyMarketplaceId,
    rbtCode = melody.rbtCode
)

@Suppress("CheckResult")
fun convertArtist(src: Artist): ArtistModel = ArtistModel(
    title = src.title,
    melodiesAmount = src.melodiesCount,
    pictureUrl = src.pictureUrl,
    downloadState = DownloadState.NOT_SAVED,
    isFavorite = src.isFavorite,
    id = src.id
)

fun convertMelodies(src: List<Melody>): List<MelodyModel> {
    val list = ArrayList<MelodyModel>()
    for (melody in src) {
        list.add(convertMelody(melody))
    }
    return list
}

/**
 * Unlike the other list converters, this one declares ArrayList as its return type, so callers get
 * a mutable list.
 */
fun convertArtists(src: List<Artist>): ArrayList<ArtistModel>{
    val list = ArrayList<ArtistModel>()
    for (artist in src) {
        list.add(convertArtist(artist))
    }
    return list
}

fun convertCompilations(src: List<Compilation>): List<CompilationModel> {
    val list = ArrayList<CompilationModel>()
    for (compilation in src) {
        list.add(convertCompilation(compilation))
    }
    return list
}

/**
 * The title parameter becomes genre, not the album title; callers pass a genre name or an
 * empty string.
 */
fun convertAlbum(src: Album, title: String): AlbumModel {
    return AlbumModel(
        title = src.title,
        artist = src.artistTitle,
        genre = title,
        description = src.description,
        melodiesAmount = src.tracksCount.toInt(),
        pictureUrl = src.pictureUrl,
        year = src.albumYear,
        downloadState = DownloadState.NOT_SAVED,
        isFavorite = src.isFavorite
    )
}

/**
 * For example, convertAlbums(listOf(a, b), "Rock") gives two AlbumModels, both with genre "Rock"
 * and their own titles.
 */
fun convertAlbums(src: List<Album>, title: String): List<AlbumModel> {
    val list = ArrayList<AlbumModel>()
    for (album in src) {
        list.add(convertAlbum(album, title))
    }
    return list
}

/**
 * Only the title, the count (converted with toInt()) and the picture are copied.
 */
fun convertGenre(genre: Genre): GenreSimpleModel{
    return GenreSimpleModel(
        title = genre.title,
        melodiesAmount = genre.melodiesCount.toInt(),
        pictureUrl = genre.pictureUrl
    )
}

fun convertGenres(src: List<Genre>): List<GenreSimpleModel> {
    val list = ArrayList<GenreSimpleModel>()
    for (genre in src) {
        list.add(convertGenre(genre))
    }
    return list
}

fun convertPlaylists(src: List<PlaylistMetaDataModel>): List<PlaylistModel> {
    val list = ArrayList<PlaylistModel>()
    for (playlist in src) {
        list.add(convertPlaylist(playlist))
    }
    return list
}

fun convertPlaylist(src: PlaylistMetaDataModel): PlaylistModel {
    // Artist names go through a HashSet, so duplicates collapse, and the order of the resulting
    // list need not match the melody order.
    val artists = src.melodies.map { (it as Melody).artistTitle }.toHashSet()

    // Each picture reads one index and falls back to an empty string when the index is missing or
    // the item is not a Melody. Unlike the genre mapper, the URL is not passed through
    // AppUtils.appendImagesUrl.
    val picture1 = try {
        (src.melodies[0] as Melody).pictureUrl
    } catch (e: Exception) {
        ""
    }

    val picture2 = try {
        (src.melodies[1] as Melody).pictureUrl
    } catch (e: Exception) {
        ""
    }

    val picture3 = try {
        (src.melodies[2] as Melody).pictureUrl
    } catch (e: Exception) {
        ""
    }

    val picture4 = try {
        (src.melodies[3] as Melody).pictureUrl
    } catch (e: Exception) {
        ""
    }

    // trackCount comes from the playlist's melodiesCount, not from the size of src.melodies, so
    // the two can differ.
    return PlaylistModel(title = src.playlist.name,
        trackCount = src.playlist.melodiesCount.toInt(),
        artistName = artists.toList(),
        pictureUrl1 = picture1,
        pictureUrl2 = picture2,
        pictureUrl3 = picture3,
        pictureUrl4 = picture4
    )
}
