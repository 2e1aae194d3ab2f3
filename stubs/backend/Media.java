// Stand-in for the app's backend server: the media its answers link to. Cover PNGs and tone WAVs
// are generated (no java.awt: it runs inside Robolectric tests too), the video trailer is a small
// shipped MP4; all with Content-Length and Range/206.
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import backend.Req.ApiError;

class Media {
    static final int IMAGE_SIZE = 96;
    private static final int RATE = 8000;
    private static final int TRAILER_SECONDS = 10;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final Catalog catalog;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private byte[] video;

    Media(Catalog catalog) {
        this.catalog = catalog;
    }

    /** Writes len bytes of a file, starting at from. */
    private interface Bytes {
        void write(long from, int len, OutputStream out) throws IOException;
    }

    void serve(Req r) throws IOException {
        String[] p = r.path;
        String kind = p.length > 1 ? p[1] : "";
        String name = p[p.length - 1];
        if (kind.equals("img") && p.length == 4 && name.endsWith(".png")) {
            byte[] png = images.computeIfAbsent(p[2] + "/" + name, Media::png);
            ranged(r, "image/png", png.length, (from, len, out) -> out.write(png, (int) from, len));
        } else if ((kind.equals("audio") || kind.equals("trailer")) && p.length == 3 && name.endsWith(".wav")) {
            String id = name.substring(0, name.length() - 4);
            if (kind.equals("audio")) {
                JsonObject e = catalog.episode(id.replaceAll("-.*", ""));
                if (!id.equals(catalog.audioName(e.get("id").getAsLong())))
                    throw new ApiError(404, "", "Not found");
                wav(r, e.get("id").getAsLong(), e.get("duration").getAsInt(), 1);
            } else
                wav(r, catalog.episode(id).get("id").getAsLong(), TRAILER_SECONDS, 2);
        } else if (kind.equals("video") && p.length == 3 && name.endsWith(".mp4")) {
            byte[] mp4 = video();
            ranged(r, "video/mp4", mp4.length, (from, len, out) -> out.write(mp4, (int) from, len));
        } else
            throw new ApiError(404, "", "Not found");
    }

    private synchronized byte[] video() throws IOException {
        if (video == null)
            try (InputStream in = Media.class.getResourceAsStream("/backend/trailer.mp4")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; )
                    out.write(buf, 0, n);
                video = out.toByteArray();
            }
        return video;
    }

    /** Answers the whole file, or the one byte range asked for with 206, or 416 for a range past the end. */
    private static void ranged(Req r, String type, long total, Bytes bytes) throws IOException {
        com.sun.net.httpserver.Headers h = r.ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        long from = 0;
        long to = total - 1;
        int code = 200;
        String range = r.ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            boolean ok = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
            if (ok && m.group(1).isEmpty())
                from = Math.max(0, total - Long.parseLong(m.group(2)));
            else if (ok) {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty())
                    to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (!ok || from > to) {
                h.set("Content-Range", "bytes */" + total);
                r.ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        long length = to - from + 1;
        if (r.method.equals("HEAD")) {
            h.set("Content-Length", String.valueOf(length));
            r.ex.sendResponseHeaders(code, -1);
            return;
        }
        r.ex.sendResponseHeaders(code, length);
        OutputStream out = r.ex.getResponseBody();
        for (long pos = from; pos <= to; pos += 8192)
            bytes.write(pos, (int) Math.min(8192, to - pos + 1), out);
    }

    /**
     * A mono 8-bit WAV of a tone whose pitch comes from the episode id, beeping once a second; the
     * trailer is an octave higher. Each byte is computed from its offset, so nothing is stored.
     */
    private static void wav(Req r, long id, int seconds, int octave) throws IOException {
        int data = seconds * RATE;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        byte[] head = header.array();
        double step = 2 * Math.PI * (220 + id % 12 * 30) * octave / RATE;
        ranged(r, "audio/wav", 44 + data, (from, len, out) -> {
            byte[] buf = new byte[len];
            for (int i = 0; i < len; i++) {
                long pos = from + i;
                long n = pos - 44;
                double amplitude = n % RATE < RATE * 4 / 5 ? 90 : 20;
                buf[i] = pos < 44 ? head[(int) pos] : (byte) (128 + Math.round(amplitude * Math.sin(step * n)));
            }
            out.write(buf);
        });
    }

    /** A cover: a diagonal gradient in a colour from the name, with a lighter disc in the middle. */
    static byte[] png(String name) {
        int hash = name.hashCode();
        int[] rgb = {60 + (hash & 0x7f), 60 + (hash >> 7 & 0x7f), 60 + (hash >> 14 & 0x7f)};
        int s = IMAGE_SIZE;
        byte[] raw = new byte[s * (1 + 3 * s)];
        int i = 0;
        for (int y = 0; y < s; y++) {
            raw[i++] = 0;
            for (int x = 0; x < s; x++) {
                int dx = x - s / 2;
                int dy = y - s / 2;
                boolean disc = dx * dx + dy * dy < s * s / 16;
                for (int c : rgb)
                    raw[i++] = (byte) (disc ? 255 - c / 3 : c * (2 * s - x - y) / (2 * s) + 30);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished())
            idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(s).putInt(s).put((byte) 8).put((byte) 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        try {
            DataOutputStream d = new DataOutputStream(out);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            d.writeInt(data.length);
            d.write(t);
            d.write(data);
            d.writeInt((int) crc.getValue());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
