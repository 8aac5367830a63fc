/*
 * Host side: stands in for last.fm, which can't be reached here: its web service's artist.getInfo
 * (http://ws.audioscrobbler.com/2.0/, what lastfm-java calls), the site's artist images page
 * (http://www.last.fm/music/<artist>/+images) and its image server. It answers from a local folder of
 * pictures, <folder>/<artist>/<picture>.png, as an HTTP proxy on 127.0.0.1: the program's URLs stay
 * as they are and reach it through the JVM's proxy setting (http.proxyHost / http.proxyPort), which
 * start() sets and stop() clears. An artist without a folder is unknown, as last.fm answers one.
 *
 * Runs: java -cp <test class path> host.LastFmStandIn [folder [port]] writes the sample artists'
 * pictures into the folder when it is empty and serves it; start the program's JVM with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class LastFmStandIn {

    /** The sample artists' pictures: two each, one colour (0xRRGGBB) a picture. */
    public static final String[] ARTISTS = {"The Lanterns", "Mira Sol"};
    public static final int[][] COLOURS = {{0xC0392B, 0x2980B9}, {0x27AE60, 0x8E44AD}};

    private static final String IMAGES = "http://lastfm-img2.akamaized.net/i/u/";
    private static final String[] SIZES = {"small", "medium", "large", "extralarge", "mega"};
    private static final String[] SIZE_DIRS = {"34s/", "64s/", "174s/", "300x300/", ""};

    private final HttpServer server;
    private final File folder;

    private LastFmStandIn(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Serves the folder on a free port and points the JVM's HTTP proxy setting at it. */
    public static LastFmStandIn start(File folder) throws IOException {
        LastFmStandIn standIn = new LastFmStandIn(folder, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** Writes the sample artists' pictures: folder/<artist>/1.png, 2.png. */
    public static File writePictures(File folder) throws IOException {
        for (int a = 0; a < ARTISTS.length; a++) {
            File dir = new File(folder, ARTISTS[a]);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            for (int p = 0; p < COLOURS[a].length; p++) {
                Files.write(new File(dir, (p + 1) + ".png").toPath(), SampleMusic.solidPng(48, 48, COLOURS[a][p]));
            }
        }
        return folder;
    }

    /** The artist's pictures, or none for an artist last.fm doesn't know. */
    private String[] pictures(String artist) {
        String[] names = artist.contains("/") || artist.startsWith(".") ? null : new File(folder, artist).list();
        if (names == null) return new String[0];
        Arrays.sort(names);
        return names;
    }

    private static String url(String sizeDir, String artist, String picture) {
        return IMAGES + sizeDir + artist.replace(" ", "%20") + "/" + picture;
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath();
        byte[] body;
        int status = 200;
        String type = "text/html; charset=utf-8";
        if (host.equals("ws.audioscrobbler.com")) {
            // lastfm-java posts its parameters; a GET carries them in the query
            String query = exchange.getRequestMethod().equals("POST")
                    ? new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8) : uri.getRawQuery();
            String artist = param(query, "artist");
            String[] pictures = "artist.getInfo".equals(param(query, "method")) && artist != null
                    ? pictures(artist) : new String[0];
            type = "text/xml; charset=utf-8";
            if (pictures.length == 0) {
                status = 400;
                body = xml("<lfm status=\"failed\"><error code=\"6\">The artist you supplied could not be found</error></lfm>");
            } else {
                StringBuilder images = new StringBuilder();
                for (int s = 0; s < SIZES.length; s++) {
                    images.append("<image size=\"").append(SIZES[s]).append("\">")
                            .append(url(SIZE_DIRS[s], artist, pictures[0])).append("</image>");
                }
                body = xml("<lfm status=\"ok\"><artist><name>" + escape(artist) + "</name><url>http://www.last.fm/music/"
                        + escape(artist.replace(" ", "+")) + "</url>" + images + "</artist></lfm>");
            }
        } else if (host.endsWith("last.fm") && path.startsWith("/music/") && path.endsWith("/+images")) {
            String artist = path.substring("/music/".length(), path.length() - "/+images".length());
            String[] pictures = pictures(artist);
            StringBuilder page = new StringBuilder("<html><body><img src=\"http://www.last.fm/static/logo.png\">");
            for (String picture : pictures) {
                page.append("<a href=\"#\"><img src=\"").append(url("avatar170s/", artist, picture)).append("\"></a>");
            }
            status = pictures.length == 0 ? 404 : 200;
            body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/i/u/")) {
            // /i/u/[<size>/]<artist>/<picture>: every size is the one picture
            String[] parts = path.split("/");
            File picture = new File(new File(folder, parts[parts.length - 2]), parts[parts.length - 1]);
            type = "image/png";
            if (picture.isFile()) {
                body = Files.readAllBytes(picture.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        } else {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) throws IOException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    private static byte[] xml(String lfm) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + lfm).getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "target/lastfm-pictures");
        String[] present = folder.list();
        if (present == null || present.length == 0) writePictures(folder);
        LastFmStandIn standIn = new LastFmStandIn(folder, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("last.fm stand-in serving " + folder.getAbsolutePath() + " on 127.0.0.1:" + standIn.port()
                + "; run the program with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + standIn.port());
        Thread.currentThread().join(); // serves until stopped
    }
}
