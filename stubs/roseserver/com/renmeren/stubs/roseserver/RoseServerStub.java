/*
 * Stand-in for the Rose API server and for the YouTube Data API video search, the two servers the
 * app reaches over HTTP. A small HTTP server on 127.0.0.1 (ephemeral port) holding its state in
 * memory, seeded from rose-seed.json beside this file (a classpath resource); every answer is
 * computed from the request and that state.
 *
 * Rose API, under apiBaseUrl() (POST, form fields unless said otherwise). "Authorization:
 * Bearer <accesskey>" selects the user; calls marked [user] answer 401 without a known key.
 *   user/subscribe/{get|new|cancel} [user] channel_id -> [{channel_id, title}]
 *                                   (the user's subscriptions after the change)
 *   playlist/get                    [user] -> {playlists:[P + tracks:[T]]}, favorites first
 *   playlist/new                    [user] title, playurl (optional: the first track) -> P
 *   playlist/updateproperty         [user] no, title (the new name) -> P
 *   playlist/delete                 [user] no -> {success:true} (the favorites one: 403)
 *   playlist/track/get              playurl -> T without no (from the catalogue)
 *   playlist/track/favorites        [user] playurl -> T (added to favorites if absent)
 *   playlist/track/fetch            playlistno, range_start, range_end (end excluded)
 *                                   -> {tracks:[T]} (another user's playlist: 404)
 *   playlist/track/insert           [user] playlistno, playurl, title -> {success:true, no}
 *   playlist/track/delete           [user] playlistno, no (the track's) -> {success:true}
 *   menu/get                        name, lang -> {submenu:[{title, _URLs:[P]}]}
 *   menu/IF_YOUTUBE_005             JSON body {countryID:[code...]}
 *                                   -> {data:[{themeName, cateList:[{cateID, cateName,
 *                                      youtubeCnt, cateThumbUrl}]}]} (cateID: a playlist's no)
 *   P = {no, title, totalcount, coverimg, favorite}   (numbers are sent as strings)
 *   T = {no, playurl, title, channelTitle, thumbnailUrl, duration, viewCount}
 *
 * YouTube, under youTubeBaseUrl():
 *   GET search?q=..|channelId=..&pageToken=..&maxResults=.. (other parameters are ignored; q
 *   keeps the videos whose title and channel title hold every word of it; maxResults default 5,
 *   at most 50; pageToken is the nextPageToken of the page before)
 *   -> {items:[{id:{videoId}, snippet:{title, channelTitle, channelId,
 *       thumbnails:{default:{url}, medium:{url}, high:{url}}, liveBroadcastContent:"live"|"none"}}],
 *       nextPageToken (absent on the last page)}
 *
 * Thumbnails (GET thumb/<id>.png) are one plain grey image. webBaseUrl() serves nothing (404).
 * Errors answer {error: message} with status 400, 401, 403 or 404.
 */
package com.renmeren.stubs.roseserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Unlike the real services, requests run one at a time under this object's lock against in-memory
 * maps filled at construction, so any change lasts only while this instance runs, and each start()
 * begins again from the seed.
 */
public class RoseServerStub {
    private static final String PLAY_URL = "https://www.youtube.com/watch?v=";

    private final HttpServer mServer;
    private final String mBaseUrl;
    private final byte[] mThumbPng;

    private final Map<String, Video> mVideos = new LinkedHashMap<>();
    private final Map<String, Channel> mChannels = new LinkedHashMap<>();
    private final Map<String, Playlist> mPlaylists = new LinkedHashMap<>();
    private final Map<String, Playlist> mPlaylistsByKey = new HashMap<>();
    private final Map<String, User> mUsersByKey = new HashMap<>();
    private final Map<String, List<SubMenu>> mMenus = new HashMap<>();
    private final Map<String, List<Subject>> mFeatured = new HashMap<>();
    private int mNextPlaylistNo = 100;
    private int mNextTrackNo = 1000;

    public static RoseServerStub start() {
        try {
            return new RoseServerStub();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private RoseServerStub() throws IOException {
        // The pom copies stubs/**/*.json to the classpath under their path below stubs/.
        try (InputStream in = RoseServerStub.class.getClassLoader()
                .getResourceAsStream("roseserver/com/renmeren/stubs/roseserver/rose-seed.json")) {
            seed(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
        }
        mThumbPng = solidPng(16, 9, 0x9E9E9E);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public String apiBaseUrl() {
        return mBaseUrl + "api/";
    }

    public String youTubeBaseUrl() {
        return mBaseUrl + "youtube/v3/";
    }

    public String webBaseUrl() {
        return mBaseUrl + "web/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void seed(Seed seed) {
        for (Channel channel : seed.channels) {
            mChannels.put(channel.id, channel);
        }
        for (Video video : seed.videos) {
            mVideos.put(video.id, video);
        }
        for (SeedPlaylist item : seed.playlists) {
            mPlaylistsByKey.put(item.key, newPlaylist(item, null));
        }
        for (SeedMenu menu : seed.menus) {
            mMenus.put(menu.name, menu.submenu);
        }
        for (SeedCountry country : seed.featured) {
            mFeatured.put(country.countryID, country.subjects);
        }
        for (SeedUser item : seed.users) {
            User user = new User();
            user.subscriptions = new ArrayList<>(item.subscriptions);
            for (SeedPlaylist playlist : item.playlists) {
                user.playlists.add(newPlaylist(playlist, user));
            }
            mUsersByKey.put(item.accesskey, user);
        }
    }

    private Playlist newPlaylist(SeedPlaylist item, User owner) {
        Playlist playlist = new Playlist();
        playlist.no = Integer.toString(mNextPlaylistNo++);
        playlist.title = item.title;
        playlist.favorite = item.favorite;
        playlist.owner = owner;
        mPlaylists.put(playlist.no, playlist);
        for (String videoId : item.videos) {
            addTrack(playlist, videoId, null);
        }
        return playlist;
    }

    private Track addTrack(Playlist playlist, String videoId, String title) {
        Video video = mVideos.get(videoId);
        if (video == null && (title == null || title.isEmpty()))
            throw new Fault(404, "unknown video " + videoId);
        Track track = new Track();
        track.no = Integer.toString(mNextTrackNo++);
        track.videoId = videoId;
        track.title = video != null ? video.title : title;
        playlist.tracks.add(track);
        return track;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                answer = bytes(api(path.substring("/api/".length()), exchange));
            } else if (path.equals("/youtube/v3/search")) {
                answer = bytes(search(decode(exchange.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/thumb/")) {
                answer = mThumbPng;
                type = "image/png";
            } else {
                throw new Fault(404, "no such path " + path);
            }
        } catch (Fault fault) {
            code = fault.code;
            answer = bytes(error(fault.getMessage()));
        } catch (NumberFormatException | JsonParseException | IllegalStateException e) {
            code = 400;
            answer = bytes(error(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JsonElement api(String endpoint, HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (endpoint.equals("menu/IF_YOUTUBE_005"))
            return featured(JsonParser.parseString(body).getAsJsonObject());
        Map<String, String> form = decode(body);
        User user = mUsersByKey.get(bearer(exchange.getRequestHeaders().getFirst("Authorization")));
        switch (endpoint) {
            case "menu/get":
                return menu(form.get("name"));
            case "playlist/track/get":
                return trackJson(videoId(form.get("playurl")), null);
            case "playlist/track/fetch":
                return fetch(user, form);
        }
        if (user == null)
            throw new Fault(401, "unknown access key");
        switch (endpoint) {
            case "user/subscribe/get":
            case "user/subscribe/new":
            case "user/subscribe/cancel":
                return subscribe(user, endpoint.substring("user/subscribe/".length()), form.get("channel_id"));
            case "playlist/get":
                JsonArray playlists = new JsonArray();
                for (Playlist playlist : user.playlists) {
                    playlists.add(playlistJson(playlist, true));
                }
                JsonObject answer = new JsonObject();
                answer.add("playlists", playlists);
                return answer;
            case "playlist/new":
                return newPlaylist(user, form);
            case "playlist/updateproperty":
                Playlist renamed = userPlaylist(user, form.get("no"));
                renamed.title = required(form, "title");
                return playlistJson(renamed, false);
            case "playlist/delete":
                Playlist deleted = userPlaylist(user, form.get("no"));
                if (deleted.favorite)
                    throw new Fault(403, "the favorites playlist cannot be deleted");
                user.playlists.remove(deleted);
                mPlaylists.remove(deleted.no);
                return success(null);
            case "playlist/track/favorites":
                return favorite(user, videoId(form.get("playurl")));
            case "playlist/track/insert":
                Playlist target = userPlaylist(user, form.get("playlistno"));
                return success(addTrack(target, videoId(form.get("playurl")), form.get("title")).no);
            case "playlist/track/delete":
                Playlist owner = userPlaylist(user, form.get("playlistno"));
                Iterator<Track> itr = owner.tracks.iterator();
                while (itr.hasNext()) {
                    if (itr.next().no.equals(form.get("no"))) {
                        itr.remove();
                        return success(null);
                    }
                }
                throw new Fault(404, "no track " + form.get("no") + " in playlist " + owner.no);
        }
        throw new Fault(404, "no such endpoint " + endpoint);
    }

    private JsonElement subscribe(User user, String action, String channelId) {
        if (!action.equals("get")) {
            if (channelId == null || !mChannels.containsKey(channelId))
                throw new Fault(404, "unknown channel " + channelId);
            if (action.equals("cancel")) {
                user.subscriptions.remove(channelId);
            } else if (!user.subscriptions.contains(channelId)) {
                user.subscriptions.add(channelId);
            }
        }
        JsonArray answer = new JsonArray();
        for (String id : user.subscriptions) {
            JsonObject channel = new JsonObject();
            channel.addProperty("channel_id", id);
            channel.addProperty("title", mChannels.get(id).title);
            answer.add(channel);
        }
        return answer;
    }

    private JsonElement newPlaylist(User user, Map<String, String> form) {
        String title = required(form, "title");
        String videoId = form.get("playurl") != null ? videoId(form.get("playurl")) : null;
        if (videoId != null && !mVideos.containsKey(videoId))
            throw new Fault(404, "unknown video " + videoId);
        Playlist playlist = new Playlist();
        playlist.no = Integer.toString(mNextPlaylistNo++);
        playlist.title = title;
        playlist.owner = user;
        mPlaylists.put(playlist.no, playlist);
        user.playlists.add(playlist);
        if (videoId != null)
            addTrack(playlist, videoId, null);
        return playlistJson(playlist, false);
    }

    private JsonElement favorite(User user, String videoId) {
        for (Playlist playlist : user.playlists) {
            if (playlist.favorite) {
                for (Track track : playlist.tracks) {
                    if (track.videoId.equals(videoId))
                        return trackJson(videoId, track);
                }
                return trackJson(videoId, addTrack(playlist, videoId, null));
            }
        }
        throw new Fault(404, "no favorites playlist");
    }

    private JsonElement fetch(User user, Map<String, String> form) {
        Playlist playlist = mPlaylists.get(form.get("playlistno"));
        if (playlist == null || (playlist.owner != null && playlist.owner != user))
            throw new Fault(404, "no playlist " + form.get("playlistno"));
        int size = playlist.tracks.size();
        int start = form.get("range_start") != null ? Integer.parseInt(form.get("range_start")) : 0;
        int end = form.get("range_end") != null ? Integer.parseInt(form.get("range_end")) : size;
        start = Math.max(0, Math.min(start, size));
        end = Math.max(start, Math.min(end, size));
        JsonArray tracks = new JsonArray();
        for (Track track : playlist.tracks.subList(start, end)) {
            tracks.add(trackJson(track.videoId, track));
        }
        JsonObject answer = new JsonObject();
        answer.add("tracks", tracks);
        return answer;
    }

    private JsonElement menu(String name) {
        List<SubMenu> subMenus = mMenus.get(name);
        if (subMenus == null)
            throw new Fault(404, "no menu " + name);
        JsonArray submenu = new JsonArray();
        for (SubMenu item : subMenus) {
            JsonArray urls = new JsonArray();
            for (String key : item.playlists) {
                urls.add(playlistJson(mPlaylistsByKey.get(key), false));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("title", item.title);
            entry.add("_URLs", urls);
            submenu.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("submenu", submenu);
        return answer;
    }

    private JsonElement featured(JsonObject request) {
        List<String> codes = new ArrayList<>();
        JsonElement countryId = request.get("countryID");
        if (countryId != null && countryId.isJsonArray()) {
            for (JsonElement code : countryId.getAsJsonArray()) {
                codes.add(code.getAsString());
            }
        } else if (countryId != null) {
            codes.add(countryId.getAsString());
        }
        JsonArray data = new JsonArray();
        for (String code : codes) {
            List<Subject> subjects = mFeatured.get(code);
            if (subjects == null)
                continue;
            for (Subject subject : subjects) {
                JsonArray cateList = new JsonArray();
                for (Category category : subject.categories) {
                    Playlist playlist = mPlaylistsByKey.get(category.playlist);
                    JsonObject cate = new JsonObject();
                    cate.addProperty("cateID", playlist.no);
                    cate.addProperty("cateName", category.cateName);
                    cate.addProperty("youtubeCnt", Integer.toString(playlist.tracks.size()));
                    cate.addProperty("cateThumbUrl", coverUrl(playlist));
                    cateList.add(cate);
                }
                JsonObject item = new JsonObject();
                item.addProperty("themeName", subject.themeName);
                item.add("cateList", cateList);
                data.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /**
     * Only videos are returned, in seed order. YouTube's search orders by relevance by default and
     * can also return channels and playlists. Parameters such as type, order, part and key are
     * never read, so a request with no API key still succeeds.
     */
    private JsonElement search(Map<String, String> query) {
        String text = query.get("q");
        String channelId = query.get("channelId");
        String pageToken = query.get("pageToken");
        int max = query.get("maxResults") != null ? Integer.parseInt(query.get("maxResults")) : 5;
        max = Math.max(0, Math.min(max, 50));
        // The page token is the decimal index of the page's first match: with maxResults 5, page
        // two's token is "5". YouTube's tokens are opaque strings. A token that is not a number
        // raises NumberFormatException, which handle answers with 400.
        int start = pageToken != null && !pageToken.isEmpty() ? Integer.parseInt(pageToken) : 0;

        List<Video> found = new ArrayList<>();
        for (Video video : mVideos.values()) {
            if (channelId != null && !channelId.equals(video.channelId))
                continue;
            if (text != null && !matches(video, text))
                continue;
            found.add(video);
        }
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(start + max, found.size()); i++) {
            Video video = found.get(i);
            JsonObject id = new JsonObject();
            id.addProperty("videoId", video.id);
            JsonObject thumbnails = new JsonObject();
            // All three sizes carry the same URL to one 16 by 9 grey image and give no width or
            // height. YouTube's thumbnails differ per size and state their dimensions.
            for (String size : new String[]{"default", "medium", "high"}) {
                JsonObject thumbnail = new JsonObject();
                thumbnail.addProperty("url", thumbUrl(video.id));
                thumbnails.add(size, thumbnail);
            }
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", video.title);
            snippet.addProperty("channelTitle", mChannels.get(video.channelId).title);
            snippet.addProperty("channelId", video.channelId);
            snippet.add("thumbnails", thumbnails);
            // YouTube also sends "upcoming" for scheduled broadcasts; the seed's boolean live flag
            // allows only "live" or "none".
            snippet.addProperty("liveBroadcastContent", video.live ? "live" : "none");
            JsonObject item = new JsonObject();
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        // With 12 matches and maxResults 5, pages start at 0, 5 and 10. The third page holds items
        // 10 and 11 and gets no nextPageToken because 15 is not below 12. YouTube also sends
        // prevPageToken and pageInfo, which this answer never includes.
        if (start + max < found.size())
            answer.addProperty("nextPageToken", Integer.toString(start + max));
        return answer;
    }

    private boolean matches(Video video, String text) {
        // Matching is a lowercase substring test for each word, so a query "cat" also keeps a
        // video titled "catalog". This is unlike YouTube's relevance search.
        String haystack = (video.title + " " + mChannels.get(video.channelId).title).toLowerCase(Locale.ROOT);
        for (String word : text.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word))
                return false;
        }
        return true;
    }

    private JsonObject playlistJson(Playlist playlist, boolean withTracks) {
        JsonObject json = new JsonObject();
        json.addProperty("no", playlist.no);
        json.addProperty("title", playlist.title);
        json.addProperty("totalcount", Integer.toString(playlist.tracks.size()));
        json.addProperty("coverimg", coverUrl(playlist));
        json.addProperty("favorite", playlist.favorite);
        if (withTracks) {
            JsonArray tracks = new JsonArray();
            for (Track track : playlist.tracks) {
                tracks.add(trackJson(track.videoId, track));
            }
            json.add("tracks", tracks);
        }
        return json;
    }

    /** A track of a playlist, or with track null the catalogue's video alone. */
    private JsonObject trackJson(String videoId, Track track) {
        Video video = mVideos.get(videoId);
        if (video == null && track == null)
            throw new Fault(404, "unknown video " + videoId);
        JsonObject json = new JsonObject();
        if (track != null)
            json.addProperty("no", track.no);
        json.addProperty("playurl", PLAY_URL + videoId);
        json.addProperty("title", track != null ? track.title : video.title);
        json.addProperty("thumbnailUrl", thumbUrl(videoId));
        if (video != null) {
            json.addProperty("channelTitle", mChannels.get(video.channelId).title);
            json.addProperty("duration", video.duration);
            json.addProperty("viewCount", video.viewCount);
        }
        return json;
    }

    private String coverUrl(Playlist playlist) {
        return playlist.tracks.isEmpty() ? null : thumbUrl(playlist.tracks.get(0).videoId);
    }

    private String thumbUrl(String id) {
        return mBaseUrl + "thumb/" + id + ".png";
    }

    private Playlist userPlaylist(User user, String no) {
        Playlist playlist = mPlaylists.get(no);
        if (playlist == null || playlist.owner != user)
            throw new Fault(404, "no playlist " + no);
        return playlist;
    }

    private static String required(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty())
            throw new Fault(400, name + " missing");
        return value;
    }

    /** "https://www.youtube.com/watch?v=abc&t=1" gives "abc"; a bare id is kept. */
    private static String videoId(String playUrl) {
        if (playUrl == null || playUrl.isEmpty())
            throw new Fault(400, "playurl missing");
        int start = playUrl.indexOf("v=");
        String id = start == -1 ? playUrl : playUrl.substring(start + 2);
        int end = id.indexOf('&');
        return end == -1 ? id : id.substring(0, end);
    }

    private static String bearer(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer "))
            return null;
        return authorization.substring("Bearer ".length());
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty())
            return values;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq == -1 ? pair : pair.substring(0, eq);
            String value = eq == -1 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static JsonObject success(String no) {
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        if (no != null)
            json.addProperty("no", no);
        return json;
    }

    /**
     * Errors from both services come out as this flat object with a string message. YouTube's own
     * error body instead nests an object under error holding code, message and an errors list.
     */
    private static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", message);
        return json;
    }

    private static byte[] bytes(JsonElement json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] solidPng(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            rows.write(0);
            for (int x = 0; x < width; x++) {
                rows.write(rgb >> 16 & 0xFF);
                rows.write(rgb >> 8 & 0xFF);
                rows.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            rows.writeTo(out);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        pngChunk(png, "IDAT", pixels.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(name);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Playlist {
        String no;
        String title;
        boolean favorite;
        User owner;
        List<Track> tracks = new ArrayList<>();
    }

    private static class Track {
        String no;
        String videoId;
        String title;
    }

    private static class User {
        List<String> subscriptions;
        List<Playlist> playlists = new ArrayList<>();
    }

    // The seed file's shape (Gson fills these).

    private static class Seed {
        List<Channel> channels;
        List<Video> videos;
        List<SeedPlaylist> playlists;
        List<SeedMenu> menus;
        List<SeedCountry> featured;
        List<SeedUser> users;
    }

    private static class Channel {
        String id;
        String title;
    }

    private static class Video {
        String id;
        String title;
        String channelId;
        String duration;
        String viewCount;
        boolean live;
    }

    private static class SeedPlaylist {
        String key;
        String title;
        boolean favorite;
        List<String> videos;
    }

    private static class SeedMenu {
        String name;
        List<SubMenu> submenu;
    }

    private static class SubMenu {
        String title;
        List<String> playlists;
    }

    private static class SeedCountry {
        String countryID;
        List<Subject> subjects;
    }

    private static class Subject {
        String themeName;
        List<Category> categories;
    }

    private static class Category {
        String cateName;
        String playlist;
    }

    private static class SeedUser {
        String accesskey;
        List<String> subscriptions;
        List<SeedPlaylist> playlists;
    }
}
