// Stand-in server for the KS app's backend, written for this project's tests and start: not the real
// service. This file holds the catalogue (read from catalogue.json) and the state kept per subscriber.
package stubserver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/** Catalogue plus per-subscriber state. Every public method is synchronized on this object. */
public class Data {

    public static class Artist { public long id; public String title; public String pictureUrl; }
    public static class Album { public long id; public String title; public long artistId; public long genreId; public long year; public String description; public String pictureUrl; }
    public static class Tag { public long id; public String type; public String title; public String description; public long position; public String pictureUrl; public List<Long> melodies; }
    public static class Melody {
        public long id; public String title; public long albumId; public String pictureUrl; public int duration; public String lyrics;
        public String rbtCode; public String rbtPrice; public boolean isPremium; public String idFromPlatform1;
        public long likes; public long downloads; public long listens;
    }
    public static class Catalogue { public List<Artist> artists; public List<Album> albums; public List<Tag> tags; public List<Melody> melodies; }

    public static class Playlist {
        public final long id; public String name; public final List<Long> melodies = new ArrayList<>();
        Playlist(long id, String name) { this.id = id; this.name = name; }
    }

    /** What the server remembers about one subscriber hash. */
    public static class Subscriber {
        public final long id; public final String hash; public final String dateAdded; public String dateUpdated;
        public String state = "UNSUBSCRIBED"; public String subscription = "BASIC"; public String tillDate = null;
        public boolean paid = false; public String language = "RU";
        public final LinkedHashSet<Long> likes = new LinkedHashSet<>();
        public final Map<String, LinkedHashSet<Long>> favorites = new HashMap<>();
        public final LinkedHashMap<Long, Playlist> playlists = new LinkedHashMap<>();
        public final List<Long> listens = new ArrayList<>();
        public final List<Long> downloads = new ArrayList<>();
        public final List<String> downloadDays = new ArrayList<>();
        public final Set<Long> rbtBought = new LinkedHashSet<>();
        public boolean playlistNoticeShown = false;
        /** Test hook: notification/first/trial answers true (a trial just began), as the real server may. */
        public boolean firstTrialNoticeDue = false;
        Subscriber(long id, String hash) { this.id = id; this.hash = hash; dateAdded = now(); dateUpdated = dateAdded; }
        public LinkedHashSet<Long> fav(String type) { return favorites.computeIfAbsent(type, k -> new LinkedHashSet<>()); }
        void touch() { dateUpdated = now(); }
    }

    /** Downloads a subscriber may make in one day before user_history/downloads/check says so. */
    public static final int DOWNLOADS_PER_DAY = 50;
    /** Playlist id 1 is the computed "playlist of the day" every subscriber has. */
    public static final long PLAYLIST_OF_THE_DAY = 1;

    public final Catalogue cat;
    public final Map<Long, Artist> artists = new LinkedHashMap<>();
    public final Map<Long, Album> albums = new LinkedHashMap<>();
    public final Map<Long, Tag> tags = new LinkedHashMap<>();
    public final Map<Long, Melody> melodies = new LinkedHashMap<>();
    private final Map<String, Subscriber> subscribers = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(5000);

    Data() {
        try (InputStream in = Data.class.getResourceAsStream("/catalogue.json")) {
            cat = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(in, Catalogue.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read catalogue.json", e);
        }
        cat.artists.forEach(a -> artists.put(a.id, a));
        cat.albums.forEach(a -> albums.put(a.id, a));
        cat.tags.forEach(t -> tags.put(t.id, t));
        cat.melodies.forEach(m -> melodies.put(m.id, m));
    }

    static String now() { return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME); }

    // ---- test hooks (Java only; nothing in the HTTP surface calls these) ----

    /** Makes a subscriber paid (SUBSCRIBED with a PREMIUM subscription) or unpaid again. Creates it if new. */
    public synchronized void setPaid(String hash, boolean paid) { setPaid(hash, paid, "PREMIUM"); }

    /** As setPaid(hash, paid), with the subscription type BASIC or PREMIUM. */
    public synchronized void setPaid(String hash, boolean paid, String subscription) {
        Subscriber s = subscribers.computeIfAbsent(hash, h -> new Subscriber(ids.incrementAndGet(), h));
        s.paid = paid;
        s.state = paid ? "SUBSCRIBED" : "UNSUBSCRIBED";
        s.subscription = subscription;
        s.tillDate = paid ? LocalDate.now().plusMonths(1).toString() : null;
        s.touch();
    }

    /** Sets a subscriber's state (SUBSCRIBED, UNSUBSCRIBED, BLOCKED, INDEFINED) for tests. */
    public synchronized void setState(String hash, String state) {
        Subscriber s = subscribers.get(hash);
        if (s != null) { s.state = state; s.touch(); }
    }

    /** Forgets every subscriber and what it did (likes, favourites, playlists, history). */
    public synchronized void reset() { subscribers.clear(); }

    public synchronized Subscriber subscriber(String hash) { return hash == null ? null : subscribers.get(hash); }

    public synchronized boolean addSubscriber(String hash, String language) {
        if (subscribers.containsKey(hash)) return false;
        Subscriber s = new Subscriber(ids.incrementAndGet(), hash);
        if (language != null) s.language = language;
        subscribers.put(hash, s);
        return true;
    }

    public long newId() { return ids.incrementAndGet(); }

    // ---- derived values ----

    public Album albumOf(Melody m) { return albums.get(m.albumId); }
    public Artist artistOf(Melody m) { return artists.get(albumOf(m).artistId); }

    public synchronized long likeCount(long melodyId) {
        Melody m = melodies.get(melodyId);
        long n = m == null ? 0 : m.likes;
        for (Subscriber s : subscribers.values()) if (s.likes.contains(melodyId)) n++;
        return n;
    }

    public synchronized long downloadCount(long melodyId) {
        long n = melodies.get(melodyId).downloads;
        for (Subscriber s : subscribers.values()) for (Long d : s.downloads) if (d == melodyId) n++;
        return n;
    }

    public synchronized long listenCount(long melodyId) {
        long n = melodies.get(melodyId).listens;
        for (Subscriber s : subscribers.values()) for (Long d : s.listens) if (d == melodyId) n++;
        return n;
    }

    public synchronized long favoriteCount(String type, long id) {
        long n = 0;
        for (Subscriber s : subscribers.values()) if (s.fav(type).contains(id)) n++;
        return n;
    }

    /** Melodies of a tag: genres take their albums' melodies, the other tags list them. */
    public List<Melody> tagMelodies(Tag t) {
        if (t.melodies != null) return t.melodies.stream().map(melodies::get).filter(m -> m != null).collect(Collectors.toList());
        return melodies.values().stream().filter(m -> albumOf(m).genreId == t.id).collect(Collectors.toList());
    }

    public List<Melody> albumMelodies(long albumId) {
        return melodies.values().stream().filter(m -> m.albumId == albumId).collect(Collectors.toList());
    }

    public List<Melody> artistMelodies(long artistId) {
        return melodies.values().stream().filter(m -> albumOf(m).artistId == artistId).collect(Collectors.toList());
    }

    public List<Album> artistAlbums(long artistId) {
        return albums.values().stream().filter(a -> a.artistId == artistId).collect(Collectors.toList());
    }

    public List<Artist> tagArtists(Tag t) {
        LinkedHashSet<Long> ids = new LinkedHashSet<>();
        for (Melody m : tagMelodies(t)) ids.add(albumOf(m).artistId);
        return ids.stream().map(artists::get).collect(Collectors.toList());
    }

    public List<Album> tagAlbums(Tag t) {
        LinkedHashSet<Long> ids = new LinkedHashSet<>();
        for (Melody m : tagMelodies(t)) ids.add(m.albumId);
        return ids.stream().map(albums::get).collect(Collectors.toList());
    }

    public List<Tag> tagsOfType(String type) {
        return tags.values().stream().filter(t -> t.type.equals(type)).sorted(Comparator.comparingLong(t -> t.position)).collect(Collectors.toList());
    }

    public List<Tag> genresOfMelodies(List<Melody> ms) {
        LinkedHashSet<Long> ids = new LinkedHashSet<>();
        for (Melody m : ms) ids.add(albumOf(m).genreId);
        return ids.stream().map(tags::get).filter(t -> t != null).collect(Collectors.toList());
    }

    public long artistLikes(long artistId) {
        long n = favoriteCount("ARTIST", artistId);
        for (Melody m : artistMelodies(artistId)) n += likeCount(m.id);
        return n;
    }

    public long albumLikes(long albumId) {
        long n = favoriteCount("ALBUM", albumId);
        for (Melody m : albumMelodies(albumId)) n += likeCount(m.id);
        return n;
    }

    public long tagLikes(Tag t) {
        long n = favoriteCount("COLLECTION", t.id) + favoriteCount("RADIO", t.id);
        for (Melody m : tagMelodies(t)) n += likeCount(m.id);
        return n;
    }

    /** Melodies picked for a subscriber: from the artists and genres of the liked ones, then by likes. */
    public synchronized List<Melody> recommended(Subscriber s) {
        Set<Long> likedArtists = new LinkedHashSet<>(), likedGenres = new LinkedHashSet<>();
        if (s != null) for (long id : s.likes) {
            Melody m = melodies.get(id);
            if (m != null) { likedArtists.add(albumOf(m).artistId); likedGenres.add(albumOf(m).genreId); }
        }
        List<Melody> all = new ArrayList<>(melodies.values());
        all.sort(Comparator.<Melody>comparingInt(m -> likedArtists.contains(albumOf(m).artistId) ? 0 : likedGenres.contains(albumOf(m).genreId) ? 1 : 2)
                .thenComparing(Comparator.comparingLong((Melody m) -> likeCount(m.id)).reversed())
                .thenComparingLong(m -> m.id));
        if (s != null) all.removeIf(m -> s.likes.contains(m.id));
        return all;
    }

    /** The playlist of the day: ten recommended melodies, rotated by the day of the year. */
    public synchronized List<Melody> playlistOfTheDay(Subscriber s) {
        List<Melody> rec = recommended(s);
        if (rec.isEmpty()) return rec;
        int shift = LocalDate.now().getDayOfYear() % rec.size();
        List<Melody> out = new ArrayList<>();
        for (int i = 0; i < Math.min(10, rec.size()); i++) out.add(rec.get((i + shift) % rec.size()));
        return out;
    }

    public synchronized int downloadsToday(Subscriber s) {
        String today = LocalDate.now().toString();
        return (int) s.downloadDays.stream().filter(today::equals).count();
    }
}
