/*
 * Converts player, network and user domain objects into the list-style JSON holder objects, and
 * converts between the two user models. Each list mapper walks its input in order, fills an array
 * of JSON items of the same size, and wraps that array with a paging object. Several of the
 * mappers set the paging counters to page 0 of 0. Favorite flags are read from the FavoriteManager
 * singleton during the call, so they show its state at that moment. The track mappers reuse
 * mapAlbum and mapArtist for their nested items, and mapBanners builds image addresses through
 * getBannerPath.
 */
package ua.elrabex.music.util;

import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.FavoriteManager;
import ua.elrabex.music.net.PlaylistNew;
import ua.elrabex.music.net.SubscriptionState;
import ua.elrabex.music.net.json.AlbumListJson;
import ua.elrabex.music.net.json.ArtistListJson;
import ua.elrabex.music.net.json.BannerListJson;
import ua.elrabex.music.net.json.CompilationListJson;
import ua.elrabex.music.net.json.DownloadHistory;
import ua.elrabex.music.net.json.LanguageAttribute;
import ua.elrabex.music.net.json.PaggingAwareObjectJson;
import ua.elrabex.music.net.json.PlaylistListJson;
import ua.elrabex.music.net.json.RadioListJson;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.player.AlbumNew;
import ua.elrabex.music.player.ArtistNew;
import ua.elrabex.music.player.ArtistsInfo;
import ua.elrabex.music.player.BannerNew;
import ua.elrabex.music.player.Genre;
import ua.elrabex.music.player.MelodyMarketplace;
import ua.elrabex.music.player.TagGroup;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.SubscriberNew;
import ua.elrabex.music.user.User;

public class Mapper {

    /**
     * Copies only the id and name of each group into a new Genre and keeps the input order. An
     * empty list gives an empty list, and a null list throws.
     */
    public static List<Genre> mapGenre(List<TagGroup> genres) {
        List<Genre> oldGenres = new ArrayList<>();
        for (TagGroup genre : genres) {
            Genre.Builder b = new Genre.Builder(genre.getId());
            b.setName(genre.getName());
            oldGenres.add(b.build());
        }
        return oldGenres;
    }

    public static CompilationListJson mapCompilation(List<TagGroup> genres) {
        CompilationListJson.CompilationJson[] array = new CompilationListJson.CompilationJson[genres.size()];
        for (int i = 0; i < genres.size(); i++) {
            TagGroup group = genres.get(i);
            CompilationListJson.CompilationJson json = new CompilationListJson.CompilationJson();
            json.id = group.getId();
            // Any attribute whose language name is UA, in any letter case, goes to name_ua. Every
            // other language goes to name_ru, so when there are several non-UA attributes the last
            // one wins.
            for (LanguageAttribute attribute : group.getLanguageAttributes()) {
                if (attribute.language.name.equalsIgnoreCase("UA")) {
                    json.name_ua = attribute.title;
                } else {
                    json.name_ru = attribute.title;
                }
            }
            // A missing or empty title falls back to the group name. For example, a group named
            // Rock with only a UA attribute gets name_ru Rock.
            if (json.name_ua == null || json.name_ua.isEmpty()) {
                json.name_ua = group.getName();
            }
            if (json.name_ru == null || json.name_ru.isEmpty()) {
                json.name_ru = group.getName();
            }
            // Both active and isFavorite are carried as the strings true or false in this mapper.
            json.active = group.isActive() ? "true" : "false";
            // The favorite lookup uses the tag id and reflects FavoriteManager's state at this
            // moment.
            json.isFavorite = String.valueOf(FavoriteManager.getInstance().containsTags(Integer.valueOf(json.id)));
            array[i] = json;
        }

        // The whole input is returned as one page, with both paging counters set to 0.
        CompilationListJson json = new CompilationListJson();
        json.paging = new PaggingAwareObjectJson.PaggingJson();
        json.paging.current_page = 0;
        json.paging.total_pages = 0;
        json.objects = array;
        return json;
    }

    /**
     * Follows the same naming and fallback rules as mapCompilation, but isFavorite keeps the type
     * that containsTags returns instead of being turned into a string.
     */
    public static RadioListJson mapRadio(List<TagGroup> genres) {
        RadioListJson.RadioJson[] array = new RadioListJson.RadioJson[genres.size()];
        for (int i = 0; i < genres.size(); i++) {
            TagGroup group = genres.get(i);
            RadioListJson.RadioJson json = new RadioListJson.RadioJson();
            json.id = group.getId();
            for (LanguageAttribute attribute : group.getLanguageAttributes()) {
                if (attribute.language.name.equalsIgnoreCase("UA")) {
                    json.name_ua = attribute.title;
                } else {
                    json.name_ru = attribute.title;
                }
            }
            if (json.name_ua == null || json.name_ua.isEmpty()) {
                json.name_ua = group.getName();
            }
            if (json.name_ru == null || json.name_ru.isEmpty()) {
                json.name_ru = group.getName();
            }
            json.active = group.isActive() ? "true" : "false";
            json.isFavorite = FavoriteManager.getInstance().containsTags(json.id);
            array[i] = json;
        }

        RadioListJson json = new RadioListJson();
        json.paging = new PaggingAwareObjectJson.PaggingJson();
        json.paging.current_page = 0;
        json.paging.total_pages = 0;
        json.objects = array;
        return json;
    }

    /**
     * cover_url comes from the info's banner path. promo, sort_letter, url and _position get the
     * same constant values for every artist.
     */
    public static ArtistListJson mapArtistsInfo(List<ArtistsInfo> artists) {
        ArtistListJson.ArtistJson[] array = new ArtistListJson.ArtistJson[artists.size()];
        for (int i = 0; i < artists.size(); i++) {
            ArtistsInfo artist = artists.get(i);
            ArtistListJson.ArtistJson json = new ArtistListJson.ArtistJson();
            json.id = artist.mArtist.getId();
            json.cover_url = artist.mBannerPath;
            json.name = artist.mArtist.getTitle();
            json.promo = false;
            json.sort_letter = "asc";
            json.isFavorite = FavoriteManager.getInstance().containsArtists(json.id);
            json.url = "";
            json._position = 1;

            array[i] = json;
        }

        ArtistListJson json = new ArtistListJson();

        json.paging = new PaggingAwareObjectJson.PaggingJson();
        json.paging.current_page = 0;
        json.paging.total_pages = 0;
        json.objects = array;
        return json;
    }

    /**
     * Works like mapArtistsInfo, except that cover_url is always the empty string and the id and
     * title come straight from ArtistNew.
     */
    public static ArtistListJson mapArtists(List<ArtistNew> artists) {
        ArtistListJson.ArtistJson[] array = new ArtistListJson.ArtistJson[artists.size()];
        for (int i = 0; i < artists.size(); i++) {
            ArtistNew artist = artists.get(i);
            ArtistListJson.ArtistJson json = new ArtistListJson.ArtistJson();
            json.id = artist.getId();
            json.cover_url = "";
            json.name = artist.getTitle();
            json.promo = false;
            json.sort_letter = "asc";
            json.url = "";
            json._position = 1;
            json.isFavorite = FavoriteManager.getInstance().containsArtists(artist.getId());
            array[i] = json;
        }

        ArtistListJson json = new ArtistListJson();
        json.paging = new PaggingAwareObjectJson.PaggingJson();
        json.paging.current_page = 0;
        json.paging.total_pages = 0;
        json.objects = array;
        return json;
    }

    /**
     * Each track gets exactly one album and one artist, built by mapAlbum and mapArtist from the
     * melody's album and primary artist, so those nested items carry only id and name. The paging
     * object is created, but its counters are not set here.
     */
    public static TrackListJson mapMelodyMarketPlace(List<MelodyMarketplace> list) {
        TrackListJson t = new TrackListJson();
        TrackListJson.TrackJson[] arr = new TrackListJson.TrackJson[list.size()];
        for (int i = 0; i < list.size(); i++) {
            MelodyMarketplace mel = list.get(i);
            TrackListJson.TrackJson trackJson = new TrackListJson.TrackJson();
            // id is the melody id and is also the key for the favorite lookup; idMmmp keeps the
            // marketplace entry id.
            trackJson.id = mel.getIdMelody();
            trackJson.idMmmp = mel.getIdMelodyMarketplace();
            trackJson.isFavorite = FavoriteManager.getInstance().containsTrack(trackJson.id);
            trackJson.name = mel.getMelody().getTitle();
            AlbumListJson.AlbumJson[] albums = new AlbumListJson.AlbumJson[1];
            albums[0] = mapAlbum(mel.getMelody().getAlbum());
            trackJson.albums = albums;
            ArtistListJson.ArtistJson[] artists = new ArtistListJson.ArtistJson[1];
            artists[0] = mapArtist(mel.getMelody().getPrimaryArtist());
            trackJson.artists = artists;
            arr[i] = trackJson;
        }
        t.objects = arr;
        t.paging = new PaggingAwareObjectJson.PaggingJson();
        return t;
    }

    /**
     * Works like mapMelodyMarketPlace and adds a download date. history must be index-aligned with
     * list and hold at least as many entries, because item i takes its date from history.get(i). A
     * shorter history throws IndexOutOfBoundsException.
     */
    public static TrackListJson mapDownloaded(List<MelodyMarketplace> list, List<DownloadHistory> history) {
        TrackListJson t = new TrackListJson();
        TrackListJson.TrackJson[] arr = new TrackListJson.TrackJson[list.size()];
        for (int i = 0; i < list.size(); i++) {
            MelodyMarketplace mel = list.get(i);
            TrackListJson.TrackJson trackJson = new TrackListJson.TrackJson();
            trackJson.id = mel.getIdMelody();
            trackJson.idMmmp = mel.getIdMelodyMarketplace();
            trackJson.date = history.get(i).dateAdded;
            trackJson.isFavorite = FavoriteManager.getInstance().containsTrack(trackJson.id);
            trackJson.name = mel.getMelody().getTitle();
            AlbumListJson.AlbumJson[] albums = new AlbumListJson.AlbumJson[1];
            albums[0] = mapAlbum(mel.getMelody().getAlbum());
            trackJson.albums = albums;
            ArtistListJson.ArtistJson[] artists = new ArtistListJson.ArtistJson[1];
            artists[0] = mapArtist(mel.getMelody().getPrimaryArtist());
            trackJson.artists = artists;
            arr[i] = trackJson;
        }
        t.objects = arr;
        t.paging = new PaggingAwareObjectJson.PaggingJson();
        return t;
    }

    /**
     * Sets only the id, the name and the favorite flag, which containsAlums looks up by album id.
     */
    public static AlbumListJson mapAlbums(List<AlbumNew> list) {
        AlbumListJson t = new AlbumListJson();
        AlbumListJson.AlbumJson[] arr = new AlbumListJson.AlbumJson[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AlbumNew album = list.get(i);
            AlbumListJson.AlbumJson albumJson = new AlbumListJson.AlbumJson();
            albumJson.id = album.getId();
            albumJson.isFavorite = FavoriteManager.getInstance().containsAlums(album.getId());
            albumJson.name = album.getTitle();
            arr[i] = albumJson;
        }
        t.objects = arr;
        t.paging = new PaggingAwareObjectJson.PaggingJson();
        return t;
    }

    /**
     * The image address is built from the banner id and its format string. For example, id 7 with
     * format jpg gives an address ending in 7.jpg.
     */
    public static BannerListJson mapBanners(List<BannerNew> list) {
        BannerListJson t = new BannerListJson();
        BannerListJson.BannerJson[] arr = new BannerListJson.BannerJson[list.size()];
        for (int i = 0; i < list.size(); i++) {
            BannerNew banner = list.get(i);
            BannerListJson.BannerJson bannerJson = new BannerListJson.BannerJson();
            bannerJson.text = banner.mTitle;
            bannerJson.link = banner.mLink;
            bannerJson.image = getBannerPath(banner.id, banner.mFormat);
            arr[i] = bannerJson;
        }
        t.objects = arr;
        t.paging = new PaggingAwareObjectJson.PaggingJson();
        return t;
    }

    /**
     * Every playlist gets is_default 21 whatever the input holds, and paging is page 0 of 0.
     */
    public static PlaylistListJson mapPlaylists(List<PlaylistNew> list) {
        PlaylistListJson r = new PlaylistListJson();
        PlaylistListJson.PlaylistJson[] arr = new PlaylistListJson.PlaylistJson[list.size()];
        for (int i = 0; i < list.size(); i++) {
            PlaylistNew playlist = list.get(i);
            PlaylistListJson.PlaylistJson playlistJson = new PlaylistListJson.PlaylistJson();
            playlistJson.id = playlist.id;
            playlistJson.name = playlist.name;
            playlistJson.is_default = 21;
            arr[i] = playlistJson;
        }
        r.objects = arr;
        r.paging = new PaggingAwareObjectJson.PaggingJson();
        r.paging.current_page = 0;
        r.paging.total_pages = 0;
        return r;
    }

    /**
     * Used by both track mappers. Copies only the id and title and leaves every other field at its
     * default.
     */
    public static AlbumListJson.AlbumJson mapAlbum(AlbumNew album) {
        AlbumListJson.AlbumJson t = new AlbumListJson.AlbumJson();
        t.id = album.getId();
        t.name = album.getTitle();
        return t;
    }

    public static ArtistListJson.ArtistJson mapArtist(ArtistNew artist) {
        ArtistListJson.ArtistJson t = new ArtistListJson.ArtistJson();
        t.id = artist.getId();
        t.name = artist.getTitle();
        return t;
    }

    /**
     * Puts the id into a fixed path that ends in .png, so id 42 gives an address ending in
     * /42.png. Nothing checks that the resource exists.
     */
    public static String getMelodyCoverUrl(int id) {
        return "http://media-cdn.example/banner/melody/128/" + id + ".png";
    }

    public static String getTagCoverUrl(int id) {
        return "http://media-cdn.example/banner/tag/128/" + id + ".png";
    }

    /**
     * Follows the same pattern as the melody and tag helpers, differing only in the path segment
     * before the size.
     */
    public static String getAlbumCoverUrl(int id) {
        return "http://media-cdn.example/banner/album/128/" + id + ".png";
    }

    /**
     * Unlike the cover helpers, the extension comes from type, so id 3 with type gif gives an
     * address ending in /3.gif.
     */
    public static String getBannerPath(int id, String type) {
        return "http://media-cdn.example/banner/web/RU/" + id + "." + type;
    }

    /**
     * A null subscriber gives null instead of throwing.
     */
    public static User mapSubscriber(SubscriberNew subscriber) {
        User user = null;
        if (subscriber != null) {
            // The User id is the hashCode of the subscriber's hash, so the same hash always maps
            // to the same id.
            User.Builder b = new User.Builder(subscriber.getHash().hashCode());
            b.setEmail(subscriber.getEmail());
            b.setFirstName(subscriber.getFirstName());
            b.setSecondName(subscriber.getSecondName());
            b.setSex(subscriber.getSex());
            b.setHash(subscriber.getHash());
            b.setBirthYear(subscriber.getBirthYear());
            b.setSubscriber(subscriber.getSubscriber());
            b.setSubscriber(subscriber.getSubscriber());
            b.setSmsNotifEnabled(subscriber.isSmsNotifEnabled());
            user = b.build();
            // Language is applied to the built user, not through the builder.
            user.setLanguage(subscriber.getLanguage());
        }
        return user;
    }

    /**
     * Copies the same fields back in the other direction, keyed by the user's hash, and does not
     * carry over the numeric User id. A null user gives null.
     */
    public static SubscriberNew mapUser(User user) {
        SubscriberNew subscriber = null;
        if (user != null) {
            SubscriberNew.Builder b = new SubscriberNew.Builder(user.getHash());
            b.setEmail(user.getEmail());
            b.setFirstName(user.getFirstName());
            b.setSecondName(user.getSecondName());
            b.setSex(user.getSex());
            b.setBirthYear(user.getBirthYear());
            b.setSubscriber(user.getSubscriber());
            b.setSmsNotifEnabled(user.isSmsNotifEnabled());
            subscriber = b.build();
            subscriber.setLanguage(user.getLanguage());
        }
        return subscriber;
    }

    /**
     * Maps the four known states one to one, and any other value becomes INDEFINED. A null state
     * throws NullPointerException at the switch.
     */
    public static Subscriber.Status mapServiceState(SubscriptionState state) {
        Subscriber.Status status;
        switch (state) {
            case SUBSCRIBED:
                status = Subscriber.Status.SUBSCRIBED;
                break;
            case UNSUBSCRIBED:
                status = Subscriber.Status.UNSUBSCRIBED;
                break;
            case NOT_FOUND:
                status = Subscriber.Status.NOT_FOUND;
                break;
            case BLOCKED:
                status = Subscriber.Status.BLOCKED;
                break;
            default:
                status = Subscriber.Status.INDEFINED;
                break;
        }
        return status;
    }
}
