// Stand-in server for the KS app's backend, written for this project's tests and start: not the real
// service. This file answers BASE_URL/streaming-api/... (the app's Retrofit services) and the RBT shop,
// computing every reply from the catalogue and the per-subscriber state in Data.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Data.Album;
import stubserver.Data.Artist;
import stubserver.Data.Melody;
import stubserver.Data.Playlist;
import stubserver.Data.Subscriber;
import stubserver.Data.Tag;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

class Api {
    static final String TOKEN = "Kievstar-Streaming-Token";
    static final String RBT_TOKEN = "Kievstar-Rbt-Token";
    static final Set<String> TYPES = Set.of("MELODY", "ALBUM", "ARTIST", "RADIO", "COLLECTION");

    private final Data d = StubServer.data();
    private final ObjectMapper om = new ObjectMapper();

    /** Thrown to answer with a status code (401, 404, ...). */
    static class Status extends RuntimeException {
        final int code;
        Status(int code, String why) { super(why); this.code = code; }
    }

    Resp handle(Req r) {
        try {
            synchronized (d) {
                List<String> s = r.seg;
                if (StubServer.RBT_HOSTS.contains(r.host)) {
                    Resp out = rbt(r);
                    return out != null ? out : Resp.status(404, "no such endpoint: " + r.method + " " + r.path);
                }
                if (s.size() < 2 || !s.get(0).equals("st-api") || !s.get(1).equals("streaming-api"))
                    return Resp.status(404, "not under /st-api/streaming-api/");
                Resp out = route(r, s.subList(2, s.size()));
                return out != null ? out : Resp.status(404, "no such endpoint: " + r.method + " " + r.path);
            }
        } catch (Status e) {
            return Resp.status(e.code, e.getMessage());
        } catch (NumberFormatException e) {
            return Resp.status(400, "bad number: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------ helpers

    /** True when p has as many segments as the pattern and every non-"*" segment matches. */
    static boolean m(List<String> p, String pattern) {
        String[] parts = pattern.split("/");
        if (parts.length != p.size()) return false;
        for (int i = 0; i < parts.length; i++) if (!parts[i].equals("*") && !parts[i].equals(p.get(i))) return false;
        return true;
    }

    static long num(String s) { return Long.parseLong(s.trim()); }

    static Long qnum(Req r, String k) {
        String v = r.q.get(k);
        return v == null || v.isEmpty() ? null : Long.parseLong(v.trim());
    }

    static String quoted(String s) { return "\"" + s + "\""; }

    String json(Object o) {
        try { return om.writeValueAsString(o); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    Resp ok(Object o) { return Resp.json(json(o)); }

    static Resp done() { return Resp.status(200, ""); }

    /** The hash the token header carries ("Basic " + base64(hash)), or null. */
    static String tokenHash(Req r, String header) {
        String h = r.header(header);
        if (h == null || !h.startsWith("Basic ")) return null;
        try { return new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.ISO_8859_1); }
        catch (IllegalArgumentException e) { return null; }
    }

    /**
     * The subscriber a call is made for: 401 when the hash was never added (PUT subscriber/add), or
     * when the token header is required and missing or names another hash.
     */
    Subscriber auth(Req r, String hash, boolean header) {
        if (header) {
            String t = tokenHash(r, TOKEN);
            if (t == null || !t.equals(hash)) throw new Status(401, "token header missing or not for " + hash);
        }
        Subscriber s = d.subscriber(hash);
        if (s == null) throw new Status(401, "unknown subscriber " + hash);
        return s;
    }

    /** The subscriber named by ?hash= when it exists (for isFavorite flags and recommendations). */
    Subscriber viewer(Req r) { return d.subscriber(r.q.get("hash")); }

    Melody melody(long id) {
        Melody m = d.melodies.get(id);
        if (m == null) throw new Status(404, "no melody " + id);
        return m;
    }

    Tag tag(long id) {
        Tag t = d.tags.get(id);
        if (t == null) throw new Status(404, "no tag " + id);
        return t;
    }

    Album album(long id) {
        Album a = d.albums.get(id);
        if (a == null) throw new Status(404, "no album " + id);
        return a;
    }

    Artist artist(long id) {
        Artist a = d.artists.get(id);
        if (a == null) throw new Status(404, "no artist " + id);
        return a;
    }

    /** offset is the page index and limit the page size (the app sends page = count / 20 as offset). */
    static <T> List<T> slice(List<T> all, Long offset, Long limit) {
        if (limit == null || limit <= 0) {
            return all;
        }
        long from = (offset == null ? 0 : offset) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    static <T> List<T> slice(List<T> all, Req r) { return slice(all, qnum(r, "offset"), qnum(r, "limit")); }

    /** from is an item offset and max_results a count (the id-list endpoints). */
    static <T> List<T> range(List<T> all, Req r) {
        Long from = qnum(r, "from"), max = qnum(r, "max_results");
        int a = (int) Math.min(all.size(), from == null ? 0 : from);
        int b = max == null ? all.size() : (int) Math.min(all.size(), a + max);
        return new ArrayList<>(all.subList(a, b));
    }

    /** Sorts by ?sort= when it names a known key (asc unless ?asc=false); unknown keys keep the order. */
    static <T> List<T> sort(Collection<T> in, Req r, Map<String, Comparator<T>> keys) {
        List<T> out = new ArrayList<>(in);
        String key = r.q.get("sort");
        Comparator<T> c = key == null ? null : keys.get(key);
        if (c != null) out.sort("false".equalsIgnoreCase(r.q.get("asc")) ? c.reversed() : c);
        return out;
    }

    final Map<String, Comparator<Melody>> melodyKeys = Map.of(
            "id", Comparator.comparingLong(m -> m.id), "melodyId", Comparator.comparingLong(m -> m.id),
            "idMelodyMarketplace", Comparator.comparingLong(m -> m.id), "id_melody", Comparator.comparingLong(m -> m.id),
            "title", Comparator.comparing(m -> m.title.toLowerCase(Locale.ROOT)),
            "likes", Comparator.comparingLong(m -> d.likeCount(m.id)), "duration", Comparator.comparingInt(m -> m.duration));
    final Map<String, Comparator<Album>> albumKeys = Map.of(
            "id", Comparator.comparingLong(a -> a.id), "id_album", Comparator.comparingLong(a -> a.id),
            "title", Comparator.comparing(a -> a.title.toLowerCase(Locale.ROOT)), "year", Comparator.comparingLong(a -> a.year),
            "albumYear", Comparator.comparingLong(a -> a.year), "likes", Comparator.comparingLong(a -> d.albumLikes(a.id)));
    final Map<String, Comparator<Artist>> artistKeys = Map.of(
            "id", Comparator.comparingLong(a -> a.id), "id_artist", Comparator.comparingLong(a -> a.id),
            "title", Comparator.comparing(a -> a.title.toLowerCase(Locale.ROOT)), "likes", Comparator.comparingLong(a -> d.artistLikes(a.id)));
    final Map<String, Comparator<Tag>> tagKeys = Map.of(
            "id", Comparator.comparingLong(t -> t.id), "title", Comparator.comparing(t -> t.title.toLowerCase(Locale.ROOT)),
            "position", Comparator.comparingLong(t -> t.position));

    <T> List<T> byDesc(Collection<T> in, Function<T, Long> score) {
        List<T> out = new ArrayList<>(in);
        out.sort(Comparator.comparing(score).reversed());
        return out;
    }

    static boolean has(String text, String needle) {
        return needle != null && !needle.isBlank() && text.toLowerCase(Locale.ROOT).contains(needle.trim().toLowerCase(Locale.ROOT));
    }

    static String caption(String title) { return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""); }

    // ------------------------------------------------------------ JSON shapes

    ObjectNode melodyJson(Melody m) {
        Album al = d.albumOf(m);
        Artist ar = d.artistOf(m);
        ObjectNode o = om.createObjectNode();
        o.put("albumCaption", caption(al.title)).put("albumId", al.id).put("albumTitle", al.title).put("albumYear", al.year)
                .put("artistCaption", caption(ar.title)).put("artistId", ar.id).put("artistTitle", ar.title)
                .put("demoMp3Path", "").put("idFromPlatform1", m.idFromPlatform1).put("melodyMarketplaceId", m.id)
                .put("mp3Path", "").put("pictureNotFoundUrl", StubServer.mediaUrl("/images/none.png"))
                .put("pictureUrl", StubServer.mediaUrl(m.pictureUrl != null ? m.pictureUrl : al.pictureUrl));
        if (m.rbtCode == null) o.putNull("rbtCode"); else o.put("rbtCode", m.rbtCode);
        o.put("rbtPrice", m.rbtPrice).put("title", m.title).put("containText", m.lyrics != null && !m.lyrics.isEmpty())
                .put("isPremium", m.isPremium).put("melodyLyricsId", "L" + m.id).put("melodyId", m.id).put("duration", m.duration);
        return o;
    }

    ObjectNode albumJson(Album a, Subscriber s) {
        Artist ar = d.artists.get(a.artistId);
        ObjectNode o = om.createObjectNode();
        o.put("id", a.id).put("albumYear", a.year).put("artistCaption", caption(ar.title)).put("artistId", ar.id)
                .put("artistTitle", ar.title).put("caption", caption(a.title)).put("description", a.description)
                .put("pictureNotFoundUrl", StubServer.mediaUrl("/images/none.png")).put("pictureUrl", StubServer.mediaUrl(a.pictureUrl))
                .put("title", a.title).put("tracksCount", d.albumMelodies(a.id).size())
                .put("isFavorite", s != null && s.fav("ALBUM").contains(a.id));
        return o;
    }

    ObjectNode artistJson(Artist a, Subscriber s) {
        ObjectNode o = om.createObjectNode();
        o.put("id", a.id).put("albumsCount", d.artistAlbums(a.id).size()).put("caption", caption(a.title))
                .put("defaultPictureUrl", StubServer.mediaUrl("/images/artist/default.png"))
                .put("melodiesCount", d.artistMelodies(a.id).size()).put("pictureNotFoundUrl", StubServer.mediaUrl("/images/none.png"))
                .put("pictureUrl", StubServer.mediaUrl(a.pictureUrl)).put("title", a.title)
                .put("isFavorite", s != null && s.fav("ARTIST").contains(a.id));
        return o;
    }

    ArrayNode previews(List<Melody> ms) {
        ArrayNode a = om.createArrayNode();
        LinkedHashSet<String> pics = new LinkedHashSet<>();
        for (Melody m : ms) pics.add(StubServer.mediaUrl(m.pictureUrl != null ? m.pictureUrl : d.albumOf(m).pictureUrl));
        pics.stream().limit(4).forEach(a::add);
        return a;
    }

    /** A tag (genre, compilation, radio, special list): the Genre and Compilation fields together. */
    ObjectNode tagJson(Tag t, Subscriber s, boolean preview) {
        List<Melody> ms = d.tagMelodies(t);
        ObjectNode o = om.createObjectNode();
        o.put("caption", caption(t.title)).put("description", t.description).put("id", t.id).put("pictureUrl", t.pictureUrl)
                .put("position", t.position).put("title", t.title).put("melodiesCount", ms.size()).put("type", t.type);
        o.set("previewPictures", preview ? previews(ms) : om.createArrayNode());
        ArrayNode names = o.putArray("artistsNames");
        d.tagArtists(t).stream().limit(4).forEach(a -> names.add(a.title));
        o.put("isFavorite", s != null && (s.fav("COLLECTION").contains(t.id) || s.fav("RADIO").contains(t.id)));
        return o;
    }

    ObjectNode playlistJson(long id, String name, List<Melody> ms) {
        ObjectNode o = om.createObjectNode();
        o.put("caption", caption(name)).put("id", id).put("name", name).put("pictureNotFoundUrl", StubServer.mediaUrl("/images/none.png"))
                .put("pictureUrl", ms.isEmpty() ? StubServer.mediaUrl("/images/playlist/empty.png") : StubServer.mediaUrl(d.albumOf(ms.get(0)).pictureUrl))
                .put("melodiesCount", ms.size());
        o.set("previewPictures", previews(ms));
        return o;
    }

    ObjectNode subscriberJson(Subscriber s) {
        ObjectNode o = om.createObjectNode();
        o.put("id", s.id).put("hash", s.hash).put("state", s.state).put("dateAdded", s.dateAdded).put("dateUpdated", s.dateUpdated)
                .put("subscription", s.subscription);
        if (s.tillDate == null) o.putNull("tillDate"); else o.put("tillDate", s.tillDate);
        o.put("isTrial", false).put("isLocal", false);
        return o;
    }

    <T> ObjectNode page(List<T> all, Req r, Function<T, JsonNode> f) {
        ObjectNode o = om.createObjectNode();
        ArrayNode c = o.putArray("content");
        slice(all, r).forEach(x -> c.add(f.apply(x)));
        o.put("totalElements", all.size());
        return o;
    }

    <T> ArrayNode array(List<T> items, Function<T, JsonNode> f) {
        ArrayNode a = om.createArrayNode();
        items.forEach(x -> a.add(f.apply(x)));
        return a;
    }

    ArrayNode ids(List<Long> ids) {
        ArrayNode a = om.createArrayNode();
        ids.forEach(a::add);
        return a;
    }

    List<Melody> melodies(Collection<Long> ids) {
        return ids.stream().map(d.melodies::get).filter(m -> m != null).collect(Collectors.toList());
    }

    List<Tag> compilations() { return d.tagsOfType("COMPILATION"); }

    List<Tag> genres() { return d.tagsOfType("GENRE"); }

    List<Melody> mostLiked(Collection<Melody> in) { return byDesc(in, m -> d.likeCount(m.id)); }

    // ------------------------------------------------------------ routes

    private Resp route(Req r, List<String> p) {
        if (p.isEmpty()) return Resp.text("KS stand-in API");
        boolean get = r.method.equals("GET") || r.method.equals("HEAD");
        switch (p.get(0)) {
            case "content": return get || r.method.equals("POST") ? content(r, p) : null;
            case "search": return get ? search(r, p) : null;
            case "public":
                if (get && m(p, "public/fileloc/mp3")) {
                    Melody mel = melody(qnum(r, "melodyId"));
                    return Resp.text(StubServer.MEDIA_URL + "/music/" + mel.id + ".wav");
                }
                return null;
            case "like": return like(r, p);
            case "favorite": return favorite(r, p);
            case "playlist": return playlist(r, p);
            case "rec": return get ? rec(r, p) : null;
            case "subscriber": return subscriber(r, p);
            case "antispam":
                if (get && m(p, "antispam/check")) {
                    // no one signed in (empty hash): not blocked; the app checks this before every list it loads
                    if (r.q.getOrDefault("hash", "").isEmpty()) return done();
                    Subscriber s = auth(r, r.q.get("hash"), true);
                    return s.state.equals("BLOCKED") ? Resp.status(423, "blocked") : done();
                }
                return null;
            case "notification": return get ? notification(r, p) : null;
            case "user_history": return history(r, p);
            case "history":
                if (get && m(p, "history/*/*")) {
                    Subscriber s = auth(r, p.get(2), false);
                    ArrayNode a = om.createArrayNode();
                    long n = 0;
                    for (long id : s.listens) a.add(om.createObjectNode().put("actionType", "LISTEN").put("contentId", id).put("contentType", "MELODY").put("hash", s.hash).put("id", ++n).put("result", "SUCCESS"));
                    for (long id : s.downloads) a.add(om.createObjectNode().put("actionType", "DOWNLOAD").put("contentId", id).put("contentType", "MELODY").put("hash", s.hash).put("id", ++n).put("result", "SUCCESS"));
                    return ok(a);
                }
                return null;
            case "feedback":
                if (get && m(p, "feedback/*")) {
                    String[][] cats = {{"Playback", "Воспроизведение", "Відтворення"}, {"Subscription", "Подписка", "Підписка"}, {"Other", "Другое", "Інше"}};
                    ArrayNode a = om.createArrayNode();
                    for (int i = 0; i < cats.length; i++) a.add(om.createObjectNode().put("id", i + 1).put("nameEn", cats[i][0]).put("nameRu", cats[i][1]).put("nameUa", cats[i][2]).put("position", i + 1));
                    return ok(a);
                }
                if (r.method.equals("PUT") && m(p, "feedback/*/*")) return Resp.json(quoted("SUCCESS"));
                return null;
            case "systems": return get && p.size() == 1 ? done() : null;
            default: return null;
        }
    }

    private Resp content(Req r, List<String> p) {
        Subscriber v = viewer(r);
        if (r.method.equals("POST")) {
            if (!m(p, "content/melodies/unlicensed")) return null;
            List<Long> asked = new ArrayList<>();
            try { for (JsonNode n : om.readTree(r.body)) asked.add(n.asLong()); }
            catch (Exception e) { throw new Status(400, "body must be a JSON list of ids"); }
            return ok(ids(asked.stream().filter(id -> !d.melodies.containsKey(id)).collect(Collectors.toList())));
        }
        String k = p.size() > 1 ? p.get(1) : "";
        switch (k) {
            case "album":
                if (m(p, "content/album/caption/*/*")) {
                    String c = r.q.getOrDefault("caption", p.get(4));
                    return ok(array(d.albums.values().stream().filter(a -> caption(a.title).equals(caption(c)) || a.title.equalsIgnoreCase(c)).collect(Collectors.toList()), a -> albumJson(a, v)));
                }
                if (m(p, "content/album/*/*")) return ok(albumJson(album(num(p.get(2))), v));
                if (m(p, "content/album/*/*/melodies"))
                    return ok(array(slice(sort(d.albumMelodies(album(num(p.get(2))).id), r, melodyKeys), r), this::melodyJson));
                return null;
            case "albums":
                if (m(p, "content/albums/*")) return ok(array(slice(sort(new ArrayList<>(d.albums.values()), r, albumKeys), r), a -> albumJson(a, v)));
                if (m(p, "content/albums/like/*/*")) {
                    List<Album> as = byDesc(sort(d.tagAlbums(tag(num(p.get(4)))), r, albumKeys), a -> d.albumLikes(a.id));
                    return ok(array(slice(as, r), a -> albumJson(a, v)));
                }
                return null;
            case "artists":
                if (m(p, "content/artists/random/*")) {
                    List<Artist> as = new ArrayList<>(d.artists.values());
                    java.util.Collections.shuffle(as);
                    return ok(page(as.subList(0, Math.min(5, as.size())), r, a -> artistJson(a, v)));
                }
                if (m(p, "content/artists/most/liked/*"))
                    return ok(page(byDesc(sort(d.artists.values(), r, artistKeys), a -> d.artistLikes(a.id)), r, a -> artistJson(a, v)));
                if (m(p, "content/artists/tag/*/most/liked/*"))
                    return ok(page(byDesc(sort(d.tagArtists(tag(num(p.get(3)))), r, artistKeys), a -> d.artistLikes(a.id)), r, a -> artistJson(a, v)));
                if (m(p, "content/artists/*")) return ok(page(sort(new ArrayList<>(d.artists.values()), r, artistKeys), r, a -> artistJson(a, v)));
                if (m(p, "content/artists/*/*")) {
                    String letter = p.get(3).toLowerCase(Locale.ROOT);
                    List<Artist> as = d.artists.values().stream().filter(a -> letter.equals("#") ? !Character.isLetter(a.title.charAt(0))
                            : a.title.toLowerCase(Locale.ROOT).startsWith(letter)).sorted(Comparator.comparing(a -> a.title)).collect(Collectors.toList());
                    return ok(array(slice(sort(as, r, artistKeys), r), a -> artistJson(a, v)));
                }
                return null;
            case "artist":
                if (m(p, "content/artist/caption/*/*")) {
                    String c = p.get(4);
                    return ok(artistJson(d.artists.values().stream().filter(a -> caption(a.title).equals(caption(c)) || a.title.equalsIgnoreCase(c))
                            .findFirst().orElseThrow(() -> new Status(404, "no artist " + c)), v));
                }
                if (m(p, "content/artist/similar/*/*")) {
                    Artist a = artist(num(p.get(4)));
                    Set<Long> genres = d.artistAlbums(a.id).stream().map(x -> x.genreId).collect(Collectors.toSet());
                    List<Artist> as = d.artists.values().stream().filter(x -> x.id != a.id && d.artistAlbums(x.id).stream().anyMatch(al -> genres.contains(al.genreId))).collect(Collectors.toList());
                    Long limit = qnum(r, "limit");
                    return ok(array(limit == null ? as : as.subList(0, (int) Math.min(limit, as.size())), x -> artistJson(x, v)));
                }
                if (m(p, "content/artist/like/*"))
                    return ok(page(byDesc(sort(d.artists.values(), r, artistKeys), a -> d.artistLikes(a.id)), r, a -> artistJson(a, v)));
                if (m(p, "content/artist/like/*/*"))
                    return ok(array(slice(byDesc(sort(d.tagArtists(tag(num(p.get(4)))), r, artistKeys), a -> d.artistLikes(a.id)), r), a -> artistJson(a, v)));
                if (m(p, "content/artist/*/*")) return ok(artistJson(artist(num(p.get(2))), v));
                if (m(p, "content/artist/*/*/albums"))
                    return ok(array(slice(sort(d.artistAlbums(artist(num(p.get(2))).id), r, albumKeys), r), a -> albumJson(a, v)));
                if (m(p, "content/artist/*/*/melodies"))
                    return ok(page(sort(d.artistMelodies(artist(num(p.get(2))).id), r, melodyKeys), r, this::melodyJson));
                return null;
            case "collections":
                if (m(p, "content/collections/top/*/*")) {
                    List<Tag> ts = byDesc(compilations(), d::tagLikes);
                    Long limit = qnum(r, "limit");
                    return ok(array(limit == null ? ts : ts.subList(0, (int) Math.min(limit, ts.size())), t -> tagJson(t, v, true)));
                }
                return null;
            case "compilations":
                if (m(p, "content/compilations/*/page/*")) return ok(page(sort(compilations(), r, tagKeys), r, t -> tagJson(t, v, true)));
                if (m(p, "content/compilations/*/*")) return ok(page(compilations(), r, t -> tagJson(t, v, true)));
                if (m(p, "content/compilations/*/*/*")) {
                    List<Tag> ts = compilations();
                    return ok(page(ts.subList(0, (int) Math.min(num(p.get(3)), ts.size())), r, t -> tagJson(t, v, true)));
                }
                return null;
            case "genres": {
                boolean preview = !"false".equalsIgnoreCase(r.q.get("needPreview"));
                if (m(p, "content/genres/top/*/*")) {
                    List<Tag> ts = byDesc(genres(), d::tagLikes);
                    Long limit = qnum(r, "limit");
                    return ok(array(limit == null ? ts : ts.subList(0, (int) Math.min(limit, ts.size())), t -> tagJson(t, v, true)));
                }
                if (m(p, "content/genres/*/page/*")) return ok(array(genres(), t -> tagJson(t, v, true)));
                if (m(p, "content/genres/*/*")) return ok(array(genres(), t -> tagJson(t, v, preview)));
                if (m(p, "content/genres/*/*/*")) {
                    List<Tag> ts = genres();
                    ts = ts.subList(0, (int) Math.min(num(p.get(3)), ts.size()));
                    return ok(array(slice(sort(ts, r, tagKeys), r), t -> tagJson(t, v, true)));
                }
                return null;
            }
            case "radio":
                if (m(p, "content/radio/*/*")) return ok(array(d.tagsOfType("RADIO"), t -> tagJson(t, v, true)));
                return null;
            case "tag":
                if (m(p, "content/tag/genre/album/*/*/*")) {
                    List<Tag> ts = d.genresOfMelodies(d.albumMelodies(album(num(p.get(5))).id));
                    return ok(page(sort(ts, r, tagKeys), r, t -> tagJson(t, v, false)));
                }
                if (m(p, "content/tag/genre/*/*/*")) {
                    List<Tag> ts = d.genresOfMelodies(d.artistMelodies(artist(num(p.get(4))).id));
                    return ok(array(slice(sort(ts, r, tagKeys), r), t -> tagJson(t, v, true)));
                }
                if (m(p, "content/tag/caption/*/*/*")) {
                    String c = p.get(4);
                    return ok(tagJson(d.tags.values().stream().filter(t -> caption(t.title).equals(caption(c)) || t.title.equalsIgnoreCase(c))
                            .findFirst().orElseThrow(() -> new Status(404, "no tag " + c)), v, true));
                }
                if (m(p, "content/tag/*/*/melodies")) {
                    Tag t = tag(num(p.get(2)));
                    return ok(page(sort(d.tagMelodies(t), r, melodyKeys), r, this::melodyJson));
                }
                if (m(p, "content/tag/*/*/artists")) return ok(page(sort(d.tagArtists(tag(num(p.get(2)))), r, artistKeys), r, a -> artistJson(a, v)));
                if (m(p, "content/tag/*/*/*"))
                    return ok(tagJson(tag(num(p.get(2))), v, !"false".equalsIgnoreCase(r.q.get("needPreview"))));
                return null;
            case "tagdto":
                if (m(p, "content/tagdto/*/*/*")) {
                    Tag t = tag(num(p.get(2)));
                    return ok(playlistJson(t.id, t.title, d.tagMelodies(t)));
                }
                return null;
            case "melody":
                if (m(p, "content/melody/*/*")) return ok(melodyJson(melody(num(p.get(2)))));
                return null;
            case "melodies":
                if (m(p, "content/melodies/download/*"))
                    return ok(page(byDesc(sort(d.melodies.values(), r, melodyKeys), mm -> d.downloadCount(mm.id)), r, this::melodyJson));
                if (m(p, "content/melodies/like/*")) {
                    List<Melody> ms = mostLiked(sort(d.melodies.values(), r, melodyKeys));
                    // getMostLikedMelodies sends a hash and reads a page; topOfLikedMelodies sends none and reads a list
                    return r.q.containsKey("hash") ? ok(page(ms, r, this::melodyJson)) : ok(array(slice(ms, r), this::melodyJson));
                }
                if (m(p, "content/melodies/like/*/*")) {
                    Subscriber s = auth(r, p.get(4), true);
                    List<Melody> liked = melodies(s.likes);
                    java.util.Collections.reverse(liked);
                    return ok(page(sort(liked, r, melodyKeys), r, this::melodyJson));
                }
                if (m(p, "content/melodies/tag/*/most/liked/*"))
                    return ok(array(slice(mostLiked(sort(d.tagMelodies(tag(num(p.get(3)))), r, melodyKeys)), r), this::melodyJson));
                if (m(p, "content/melodies/artist/*/most/liked/*"))
                    return ok(array(slice(mostLiked(sort(d.artistMelodies(artist(num(p.get(3))).id), r, melodyKeys)), r), this::melodyJson));
                return null;
            case "now_listen":
                if (m(p, "content/now_listen"))
                    return ok(page(byDesc(d.melodies.values(), mm -> d.listenCount(mm.id)), r, this::melodyJson));
                return null;
            case "lyrics":
                if (m(p, "content/lyrics/*")) {
                    String id = p.get(2);
                    Melody mel = melody(num(id.startsWith("L") ? id.substring(1) : id));
                    if (mel.lyrics == null) throw new Status(404, "no lyrics");
                    boolean html = "true".equalsIgnoreCase(r.q.get("withHtmlEncoding"));
                    return Resp.text(html ? StubServer.esc(mel.lyrics).replace("\n", "<br>") : mel.lyrics);
                }
                return null;
            case "banners":
                if (m(p, "content/banners")) return ok(array(d.tagMelodies(tag(580)).subList(0, 4), this::melodyJson));
                return null;
            case "faq":
                if (m(p, "content/faq/*")) return ok(om.createObjectNode().put("answer", "Sign in, pick a subscription and listen.")
                        .put("position", 1).put("question", "How do I listen to whole songs?"));
                return null;
            case "search":
                if (m(p, "content/search/artist/*/*"))
                    return ok(page(sort(d.tagArtists(tag(num(p.get(4)))), r, artistKeys), r, a -> artistJson(a, v)));
                if (m(p, "content/search/albums/*/*"))
                    return ok(array(slice(sort(d.tagAlbums(tag(num(p.get(4)))), r, albumKeys), r), a -> albumJson(a, v)));
                if (m(p, "content/search/radio/*/*")) {
                    String text = r.q.get("text");
                    return ok(array(slice(sort(d.tagsOfType("RADIO").stream().filter(t -> has(t.title, text)).collect(Collectors.toList()), r, tagKeys), r), t -> tagJson(t, v, true)));
                }
                return null;
            default:
                return null;
        }
    }

    private Resp search(Req r, List<String> p) {
        Subscriber v = viewer(r);
        String text = r.q.get("search");
        if (m(p, "search/melodies/*"))
            return ok(page(d.melodies.values().stream().filter(x -> has(x.title, text)).collect(Collectors.toList()), r, this::melodyJson));
        if (m(p, "search/lyrics/*"))
            return ok(page(d.melodies.values().stream().filter(x -> x.lyrics != null && has(x.lyrics, text)).collect(Collectors.toList()), r, this::melodyJson));
        if (m(p, "search/artists/*"))
            return ok(page(d.artists.values().stream().filter(x -> has(x.title, text)).collect(Collectors.toList()), r, a -> artistJson(a, v)));
        if (m(p, "search/albums/*"))
            return ok(page(d.albums.values().stream().filter(x -> has(x.title, text)).collect(Collectors.toList()), r, a -> albumJson(a, v)));
        if (m(p, "search/tag/*/*"))
            return ok(page(compilations().stream().filter(x -> has(x.title, text)).collect(Collectors.toList()), r, t -> tagJson(t, v, true)));
        return null;
    }

    private List<Long> splitIds(String s) {
        List<Long> out = new ArrayList<>();
        for (String x : s.split("[,;\\s]+")) if (!x.isEmpty()) out.add(melody(num(x)).id);
        return out;
    }

    private Resp like(Req r, List<String> p) {
        boolean get = r.method.equals("GET") || r.method.equals("HEAD");
        if (get && p.size() > 1 && p.get(1).equals("no_auth")) {
            List<Melody> all = mostLiked(d.melodies.values());
            if (m(p, "like/no_auth/melodies/count/*")) return Resp.json("" + all.size());
            if (m(p, "like/no_auth/melodies/count/*/*")) return Resp.json("" + d.tagMelodies(tag(num(p.get(5)))).size());
            if (m(p, "like/no_auth/melodies/*")) return ok(ids(range(all, r).stream().map(x -> x.id).collect(Collectors.toList())));
            if (m(p, "like/no_auth/melodies/*/*"))
                return ok(ids(range(mostLiked(d.tagMelodies(tag(num(p.get(4))))), r).stream().map(x -> x.id).collect(Collectors.toList())));
            if (m(p, "like/no_auth/melodies_by_author/count/*/*")) return Resp.json("" + d.artistMelodies(artist(num(p.get(5))).id).size());
            if (m(p, "like/no_auth/melodies_by_author/*/*"))
                return ok(ids(range(mostLiked(d.artistMelodies(artist(num(p.get(4))).id)), r).stream().map(x -> x.id).collect(Collectors.toList())));
            if (m(p, "like/no_auth/artist/count/*")) return Resp.json("" + d.artists.size());
            if (m(p, "like/no_auth/artist/*"))
                return ok(ids(range(byDesc(d.artists.values(), a -> d.artistLikes(a.id)), r).stream().map(x -> x.id).collect(Collectors.toList())));
            if (m(p, "like/no_auth/artist/*/*"))
                return ok(ids(range(byDesc(d.tagArtists(tag(num(p.get(4)))), a -> d.artistLikes(a.id)), r).stream().map(x -> x.id).collect(Collectors.toList())));
            if (m(p, "like/no_auth/popular/count/*")) return Resp.json("" + d.melodies.size());
            if (m(p, "like/no_auth/popular/*"))
                return ok(ids(range(byDesc(d.melodies.values(), x -> d.downloadCount(x.id)), r).stream().map(x -> x.id).collect(Collectors.toList())));
            return null;
        }
        if (get && m(p, "like/check/*/*")) return Resp.json("" + auth(r, p.get(2), true).likes.contains(num(p.get(3))));
        if (get && m(p, "like/count/*/*")) return Resp.json("" + auth(r, p.get(3), true).likes.size());
        if (get && m(p, "like/*/*")) {
            List<Long> liked = new ArrayList<>(auth(r, p.get(2), false).likes);
            java.util.Collections.reverse(liked);
            return ok(ids(range(liked, r)));
        }
        if (r.method.equals("DELETE") && m(p, "like/*/*")) {
            auth(r, p.get(2), true).likes.clear();
            return done();
        }
        if (r.method.equals("PUT") && m(p, "like/*/*/list/*")) {
            Subscriber s = auth(r, p.get(2), true);
            s.likes.addAll(splitIds(p.get(4)));
            return done();
        }
        if (r.method.equals("PUT") && m(p, "like/*/*/playlist/*")) {
            Subscriber s = auth(r, p.get(2), true);
            s.likes.addAll(playlistMelodyIds(s, num(p.get(4))));
            return Resp.json(quoted("SUCCESS"));
        }
        if (r.method.equals("PUT") && m(p, "like/*/*/*")) {
            Subscriber s = auth(r, p.get(2), true);
            s.likes.add(melody(num(p.get(3))).id);
            return done();
        }
        if (r.method.equals("DELETE") && m(p, "like/*/*/*")) {
            auth(r, p.get(2), true).likes.remove(num(p.get(3)));
            return done();
        }
        return null;
    }

    private String type(String t) {
        String u = t.toUpperCase(Locale.ROOT);
        if (!TYPES.contains(u)) throw new Status(400, "unknown content type " + t);
        return u;
    }

    private void checkContent(String type, long id) {
        switch (type) {
            case "MELODY": melody(id); break;
            case "ALBUM": album(id); break;
            case "ARTIST": artist(id); break;
            default: tag(id);
        }
    }

    private Resp favorite(Req r, List<String> p) {
        boolean get = r.method.equals("GET") || r.method.equals("HEAD");
        if (get && m(p, "favorite/check/*/*/*")) return Resp.json("" + auth(r, p.get(2), true).fav(type(p.get(4))).contains(num(p.get(3))));
        if (get && m(p, "favorite/count/*/*/*")) return Resp.json("" + auth(r, p.get(3), false).fav(type(p.get(4))).size());
        if (get && m(p, "favorite/album/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            List<Album> as = new ArrayList<>(s.fav("ALBUM")).stream().map(d.albums::get).collect(Collectors.toList());
            java.util.Collections.reverse(as);
            return ok(page(sort(as, r, albumKeys), r, a -> albumJson(a, s)));
        }
        if (get && m(p, "favorite/artist/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            List<Artist> as = new ArrayList<>(s.fav("ARTIST")).stream().map(d.artists::get).collect(Collectors.toList());
            java.util.Collections.reverse(as);
            return ok(page(sort(as, r, artistKeys), r, a -> artistJson(a, s)));
        }
        if (get && (m(p, "favorite/compilation/*/*/*") || m(p, "favorite/radio/*/*/*"))) {
            boolean radio = p.get(1).equals("radio");
            Subscriber s = auth(r, p.get(3), !radio);
            List<Tag> ts = s.fav(radio ? "RADIO" : "COLLECTION").stream().map(d.tags::get).collect(Collectors.toList());
            java.util.Collections.reverse(ts);
            return ok(array(ts, t -> tagJson(t, s, true)));
        }
        if (get && (m(p, "favorite/*/*") || m(p, "favorite/*/*/*"))) {
            Subscriber s = auth(r, p.get(2), false);
            List<ObjectNode> out = new ArrayList<>();
            for (String t : List.of("MELODY", "ALBUM", "ARTIST", "RADIO", "COLLECTION")) {
                if (p.size() == 4 && !t.equals(type(p.get(3)))) continue;
                for (long id : t.equals("MELODY") ? s.likes : s.fav(t))
                    out.add(om.createObjectNode().put("contentId", id).put("contentType", t).put("hash", s.hash));
            }
            return ok(array(range(out, r), x -> x));
        }
        if ((r.method.equals("PUT") || r.method.equals("DELETE")) && m(p, "favorite/*/*/*/*")) {
            Subscriber s = auth(r, p.get(2), true);
            String t = type(p.get(4));
            long id = num(p.get(3));
            checkContent(t, id);
            LinkedHashSet<Long> set = t.equals("MELODY") ? s.likes : s.fav(t);
            if (r.method.equals("PUT")) set.add(id); else set.remove(id);
            return done();
        }
        return null;
    }

    private Playlist ownPlaylist(Subscriber s, long id) {
        Playlist pl = s.playlists.get(id);
        if (pl == null) throw new Status(404, "no playlist " + id);
        return pl;
    }

    /** The playlist of the day; the personal-playlist helper opens it as id 0. */
    private static boolean ofTheDay(long id) {
        return id == Data.PLAYLIST_OF_THE_DAY || id == 0;
    }

    private List<Long> playlistMelodyIds(Subscriber s, long id) {
        if (ofTheDay(id)) return d.playlistOfTheDay(s).stream().map(x -> x.id).collect(Collectors.toList());
        return new ArrayList<>(ownPlaylist(s, id).melodies);
    }

    private static void addAll(Playlist pl, Collection<Long> ids) {
        for (Long id : ids) if (!pl.melodies.contains(id)) pl.melodies.add(id);
    }

    private Resp playlist(Req r, List<String> p) {
        String mt = r.method;
        boolean get = mt.equals("GET") || mt.equals("HEAD");
        if (get && m(p, "playlist/dto/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            return ok(array(new ArrayList<>(s.playlists.values()), pl -> playlistJson(pl.id, pl.name, melodies(pl.melodies))));
        }
        if (get && m(p, "playlist/dto/*/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            long id = num(p.get(4));
            if (ofTheDay(id)) return ok(playlistJson(id, "Playlist of the day", d.playlistOfTheDay(s)));
            Playlist pl = ownPlaylist(s, id);
            return ok(playlistJson(pl.id, pl.name, melodies(pl.melodies)));
        }
        if (get && m(p, "playlist/melodydto/*/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            return ok(page(sort(melodies(playlistMelodyIds(s, num(p.get(4)))), r, melodyKeys), r, this::melodyJson));
        }
        if (get && m(p, "playlist/melodydto/*/*")) {
            Subscriber s = auth(r, p.get(3), false);
            List<Melody> ms = new ArrayList<>();
            if (!s.playlists.isEmpty()) {
                Playlist last = null;
                for (Playlist pl : s.playlists.values()) last = pl;
                ms = melodies(last.melodies);
            }
            return ok(array(slice(sort(ms, r, melodyKeys), r), this::melodyJson));
        }
        if (get && m(p, "playlist/melody/count/*/*/*")) return Resp.json("" + playlistMelodyIds(auth(r, p.get(4), false), num(p.get(5))).size());
        if (get && m(p, "playlist/melody/*/*/*")) return ok(ids(range(playlistMelodyIds(auth(r, p.get(3), false), num(p.get(4))), r)));
        if (get && m(p, "playlist/playlist/*/*/*")) {
            Subscriber s = auth(r, p.get(3), false);
            long mel = num(p.get(4));
            return ok(ids(range(s.playlists.values().stream().filter(pl -> pl.melodies.contains(mel)).map(pl -> pl.id).collect(Collectors.toList()), r)));
        }
        if (get && m(p, "playlist/*/*")) {
            Subscriber s = auth(r, p.get(2), false);
            return ok(array(new ArrayList<>(s.playlists.values()), pl -> om.createObjectNode().put("id", pl.id).put("name", pl.name)));
        }
        if (mt.equals("PUT") && m(p, "playlist/*/*/*/id")) {
            Subscriber s = auth(r, p.get(2), true);
            String name = p.get(3).trim();
            if (name.isEmpty()) throw new Status(400, "empty name");
            if (s.playlists.values().stream().anyMatch(pl -> pl.name.equalsIgnoreCase(name))) throw new Status(300, "PLAYLIST_ALREADY_EXISTS");
            Playlist pl = new Playlist(d.newId(), name);
            s.playlists.put(pl.id, pl);
            return Resp.json("" + pl.id);
        }
        if (mt.equals("POST") && m(p, "playlist/*/*")) {
            Subscriber s = auth(r, p.get(2), true);
            JsonNode b;
            try { b = om.readTree(r.body); } catch (Exception e) { throw new Status(400, "body must be JSON {id, name}"); }
            if (b == null || b.get("id") == null || b.get("name") == null) throw new Status(400, "body must be JSON {id, name}");
            Playlist pl = ownPlaylist(s, b.get("id").asLong());
            String name = b.get("name").asText().trim();
            if (name.isEmpty()) throw new Status(400, "empty name");
            if (s.playlists.values().stream().anyMatch(o -> o != pl && o.name.equalsIgnoreCase(name))) throw new Status(300, "PLAYLIST_ALREADY_EXISTS");
            pl.name = name;
            return done();
        }
        if (mt.equals("DELETE") && m(p, "playlist/*/*/*")) {
            Subscriber s = auth(r, p.get(2), true);
            s.playlists.remove(ownPlaylist(s, num(p.get(3))).id);
            return done();
        }
        if (mt.equals("PUT") && m(p, "playlist/melody/*/*/*/liked")) {
            Subscriber s = auth(r, p.get(3), true);
            addAll(ownPlaylist(s, num(p.get(4))), s.likes);
            return done();
        }
        if (mt.equals("PUT") && m(p, "playlist/melody/*/*/*/list/*")) {
            Subscriber s = auth(r, p.get(3), true);
            addAll(ownPlaylist(s, num(p.get(4))), splitIds(p.get(6)));
            return done();
        }
        if (mt.equals("PUT") && m(p, "playlist/melody/*/*/*/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            Playlist pl = ownPlaylist(s, num(p.get(4)));
            long id = num(p.get(6));
            String t = type(p.get(5));
            // the app adds another playlist's tracks by sending that playlist's id with the type MELODY
            boolean list = t.equals("MELODY") && (s.playlists.containsKey(id) || ofTheDay(id));
            if (!list) checkContent(t, id);
            switch (t) {
                case "MELODY": addAll(pl, list ? playlistMelodyIds(s, id) : List.of(id)); break;
                case "ALBUM": addAll(pl, d.albumMelodies(id).stream().map(x -> x.id).collect(Collectors.toList())); break;
                case "ARTIST": addAll(pl, d.artistMelodies(id).stream().map(x -> x.id).collect(Collectors.toList())); break;
                default: addAll(pl, d.tagMelodies(tag(id)).stream().map(x -> x.id).collect(Collectors.toList()));
            }
            return done();
        }
        if (mt.equals("PUT") && m(p, "playlist/melody/*/*/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            addAll(ownPlaylist(s, num(p.get(4))), List.of(melody(num(p.get(5))).id));
            return done();
        }
        if (mt.equals("DELETE") && m(p, "playlist/melody/*/*/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            ownPlaylist(s, num(p.get(4))).melodies.remove(Long.valueOf(num(p.get(5))));
            return done();
        }
        return null;
    }

    private Resp rec(Req r, List<String> p) {
        if (m(p, "rec/melodies_dto/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            return ok(page(d.recommended(s), r, this::melodyJson));
        }
        if (m(p, "rec/playlist/*/*")) return ok(array(d.playlistOfTheDay(auth(r, p.get(3), true)), this::melodyJson));
        return null;
    }

    private Resp subscriber(Req r, List<String> p) {
        String mt = r.method;
        boolean get = mt.equals("GET") || mt.equals("HEAD");
        if (mt.equals("PUT") && m(p, "subscriber/add/*")) {
            JsonNode b;
            try { b = om.readTree(r.body); } catch (Exception e) { throw new Status(400, "body must be JSON"); }
            String hash = b == null || b.get("hash") == null ? "" : b.get("hash").asText().trim();
            if (hash.isEmpty()) return Resp.json(quoted("INVALID_PARAMS"));
            return Resp.json(quoted(d.addSubscriber(hash, b.hasNonNull("language") ? b.get("language").asText() : null) ? "SUCCESS" : "USER_ALREADY_EXISTS"));
        }
        if (!get) return null;
        // no operator network here to tell who the caller is, so the header-enrichment token is never given
        if (m(p, "subscriber/token/*")) throw new Status(401, "no subscriber identified by the network");
        if (m(p, "subscriber/state/*/*")) return Resp.json(quoted(auth(r, p.get(3), true).state));
        if (m(p, "subscriber/profile/single/*/*")) return ok(subscriberJson(auth(r, p.get(4), true)));
        if (m(p, "subscriber/authorization/*/*")) {
            auth(r, p.get(3), true).touch();
            return done();
        }
        // billing: only a paid subscriber (StubServer.data().setPaid, test code) gets a subscription
        if (m(p, "subscriber/subscribe/*/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            String type = p.get(4).toUpperCase(Locale.ROOT);
            if (!type.equals("BASIC") && !type.equals("PREMIUM")) return Resp.json(quoted("SUBSCRIPTION_TYPE_NOT_FOUND"));
            if (!s.paid) return Resp.json(quoted("NOT_ENOUGH_MONEY_FOR_SUBSCRIPTION"));
            if (s.state.equals("SUBSCRIBED") && s.subscription.equals(type)) return Resp.json(quoted("THE_SERVICE_IS_ALREADY_EXIST"));
            s.state = "SUBSCRIBED";
            s.subscription = type;
            s.touch();
            return Resp.json(quoted("SUCCESS"));
        }
        if (m(p, "subscriber/subscribe/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            if (!s.paid) return Resp.json(quoted("NOT_ENOUGH_MONEY_FOR_SUBSCRIPTION"));
            if (s.state.equals("SUBSCRIBED")) return Resp.json(quoted("THE_SERVICE_IS_ALREADY_EXIST"));
            s.state = "SUBSCRIBED";
            s.touch();
            return Resp.json(quoted("SUCCESS"));
        }
        if (m(p, "subscriber/unsubscribe/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            if (!s.state.equals("SUBSCRIBED") && !s.state.equals("BLOCKED")) return Resp.json(quoted("USER_ALREADY_UNSUBSCRIBED"));
            s.state = "UNSUBSCRIBED";
            s.touch();
            return Resp.json(quoted("SUCCESS"));
        }
        if (m(p, "subscriber/unblock/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            if (!s.state.equals("BLOCKED")) return Resp.json(quoted("USER_NOT_BLOCKED"));
            if (!s.paid) return Resp.json(quoted("NOT_ENOUGH_MONEY_FOR_SUBSCRIPTION"));
            s.state = "SUBSCRIBED";
            s.touch();
            return Resp.json(quoted("SUCCESS"));
        }
        return null;
    }

    private Resp notification(Req r, List<String> p) {
        Subscriber s = auth(r, r.q.get("hash"), true);
        // trial notices: this stand-in gives no trials, so neither notice is due (unless a test says so)
        if (m(p, "notification/first/trial")) return Resp.json("" + s.firstTrialNoticeDue);
        if (m(p, "notification/trial")) return Resp.json("false");
        if (m(p, "notification/playlist")) {
            // the personal-playlist notice is due once, when the subscriber has liked something
            boolean due = !s.playlistNoticeShown && !s.likes.isEmpty();
            if (due) s.playlistNoticeShown = true;
            return Resp.json("" + due);
        }
        return null;
    }

    private Resp history(Req r, List<String> p) {
        if ((r.method.equals("GET") || r.method.equals("HEAD")) && m(p, "user_history/downloads/check/*/*")) {
            Subscriber s = auth(r, p.get(4), true);
            return Resp.json(quoted(d.downloadsToday(s) >= Data.DOWNLOADS_PER_DAY ? "LIMIT_OF_DAY_EXCEEDED" : "SUCCESS"));
        }
        if (!r.method.equals("PUT")) return null;
        if (m(p, "user_history/listen/ids/*/*")) {
            Subscriber s = auth(r, p.get(4), true);
            try { for (JsonNode n : om.readTree(r.body)) s.listens.add(n.asLong()); }
            catch (Exception e) { throw new Status(400, "body must be a JSON list of ids"); }
            return done();
        }
        if (m(p, "user_history/downloads/*/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            s.downloads.add(melody(num(p.get(4))).id);
            s.downloadDays.add(java.time.LocalDate.now().toString());
            return done();
        }
        if (m(p, "user_history/listen/*/*/*")) {
            Subscriber s = auth(r, p.get(3), true);
            s.listens.add(melody(num(p.get(4))).id);
            return done();
        }
        return null;
    }

    /** POST rbt/api/purchase/{source}/{melodyId}: a ring-back tone; billing, so unpaid means LOW_MONEY. */
    private Resp rbt(Req r) {
        if (!r.method.equals("POST") || !m(r.seg, "rbt/api/purchase/*/*")) return null;
        String hash = tokenHash(r, RBT_TOKEN);
        Subscriber s = d.subscriber(hash);
        if (s == null) throw new Status(401, "unknown subscriber");
        String id = r.seg.get(4);
        Melody mel = d.melodies.values().stream().filter(x -> x.idFromPlatform1.equals(id) || String.valueOf(x.id).equals(id))
                .findFirst().orElseThrow(() -> new Status(404, "no melody " + id));
        if (mel.rbtCode == null) throw new Status(404, "melody " + id + " has no ring-back tone");
        if (s.rbtBought.contains(mel.id)) return Resp.json(quoted("ALREADY_EXISTS"));
        if (!s.paid) return Resp.json(quoted("LOW_MONEY"));
        s.rbtBought.add(mel.id);
        return Resp.json(quoted("SUCCESS"));
    }
}
