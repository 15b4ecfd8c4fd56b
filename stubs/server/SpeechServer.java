// Stand-in for the speech and translation server that Constants.BASE_URL names: a JDK-only HTTP
// server on the loopback address. Every answer is computed from its request: tts, a WAV with one
// short tone per character (sent as audio/mpeg, as the client expects); asr, a text describing the
// uploaded WAV (its length and level), empty for silence; trans, the text reversed, tagged with its
// language id. Run: java stubs/server/SpeechServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechServer {
    static final int RATE = 16000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tts", ex -> {
            String content = field(body(ex), "content");
            if (content.isEmpty()) send(ex, 400, "text/plain", "empty content");
            else send(ex, 200, "audio/mpeg", tones(content));
        });
        server.createContext("/trans", ex -> {
            String json = body(ex);
            send(ex, 200, "text/plain; charset=utf-8",
                "[" + field(json, "from") + "] " + new StringBuilder(field(json, "content")).reverse());
        });
        server.createContext("/asr", ex -> send(ex, 200, "text/plain; charset=utf-8", describe(ex)));
        server.start();
        System.out.println("listening on http://127.0.0.1:" + port + "/");
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    static void send(HttpExchange ex, int status, String type, Object reply) throws IOException {
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : ((String) reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** A string field of the JSON body, with its escapes undone. */
    static String field(String json, String name) {
        json = new String(json.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"" + name + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) return "";
        Matcher escape = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(m.group(1));
        StringBuilder out = new StringBuilder();
        while (escape.find()) {
            String e = escape.group(1);
            int simple = "nrtbf".indexOf(e.charAt(0));
            char c = e.length() > 1 ? (char) Integer.parseInt(e.substring(1), 16) : simple >= 0 ? "\n\r\t\b\f".charAt(simple) : e.charAt(0);
            escape.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(c)));
        }
        return escape.appendTail(out).toString();
    }

    /** A 16 kHz mono WAV: a fifth of a second of tone per character, its pitch taken from the character. */
    static byte[] tones(String content) {
        int[] chars = content.codePoints().toArray();
        int perChar = RATE / 5;
        ByteBuffer wav = ByteBuffer.allocate(44 + chars.length * perChar * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(wav.capacity() - 8).put("WAVEfmt ".getBytes()).putInt(16)
            .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2)
            .putShort((short) 16).put("data".getBytes()).putInt(wav.capacity() - 44);
        for (int c : chars) {
            double hz = 300 + (c % 24) * 40;
            for (int i = 0; i < perChar; i++) wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / RATE)));
        }
        return wav.array();
    }

    /** Describes the WAV file of a multipart upload: its length and peak level; "" for silence. */
    static String describe(HttpExchange ex) throws IOException {
        String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
        String body = body(ex);
        int start = body.indexOf("RIFF");
        int end = body.indexOf("\r\n--" + boundary, Math.max(start, 0));
        if (start < 0 || end - start < 44) return "";
        ByteBuffer wav = ByteBuffer.wrap(body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1)).order(ByteOrder.LITTLE_ENDIAN);
        int rate = wav.getInt(24), peak = 0, samples = (wav.limit() - 44) / 2;
        for (int i = 0; i < samples; i++) peak = Math.max(peak, Math.abs(wav.getShort(44 + 2 * i)));
        if (peak < 100) return "";
        return String.format("%.2f seconds of sound, peak level %d%%", (double) samples / rate, peak * 100 / 32768);
    }
}
