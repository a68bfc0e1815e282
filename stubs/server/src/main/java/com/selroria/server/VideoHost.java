/*
 * Stand-in for the app's server (and the video host): the video host the offline-video SDK
 * (com.calvelia.sdk) reaches. Everything is derived from the video id, nothing is on disk:
 *   GET /common/getVideoInfoByIndex?videoId=&index=, /common/getVideoInfo?videoId=
 *       -> {"96ke_<low|high|audio>[_12x|_15x]_url": the descriptor in the folder of that name,
 *           "video_low_url", "video_high_url", "index"}; unknown ids answer 404.
 *   GET /video/<id>/<folder>/<id>.96ke  descriptor: "96KE", the 16-byte AES key, then the text
 *       "<line>\n" + per segment "<name>\n<exact size>\n" + the HLS playlist ("#EXTM3U"...),
 *       as Native.decrypt and Configuration.parse read it. Folders: low, high, audio, each also
 *       with _12x and _15x; the high ones hold the high quality, the others the low.
 *   GET /video/<id>/<folder>/seg<n>.ts  AES-128-CBC (PKCS5, IV = media sequence number) of
 *       MPEG-TS null packets (188 bytes, sync 0x47, PID 0x1FFF).
 *   GET /video/<id>/<folder>/index.m3u8  the same playlist for online play; GET /video/<id>/key.
 */
package com.selroria.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.selroria.server.Main.Reply;
import com.selroria.server.Main.Req;

import static com.selroria.server.Main.obj;
import static com.selroria.server.Main.route;

final class VideoHost {
    private static final int PACKET = 188;
    /** The folder of each quality and speed (as in the descriptor keys 96ke_<folder>_url). */
    private static final List<String> FOLDERS = List.of("low", "low_12x", "low_15x", "high", "high_12x", "high_15x",
            "audio", "audio_12x", "audio_15x");

    private VideoHost() {
    }

    static void routes(Store s) {
        Set<String> ids = new HashSet<>();
        s.lessons.values().forEach(l -> ids.add(l.video));
        s.lives.values().forEach(l -> l.lessons.stream().filter(x -> x.video != null).forEach(x -> ids.add(x.video)));
        Main.Route info = q -> {
            String id = q.p("videoId");
            if (!ids.contains(id)) {
                return Reply.text(404, "unknown video " + id);
            }
            String base = q.host + "/video/" + id + "/";
            Map<String, Object> reply = obj("videoId", id, "index", q.i("index", 1),
                    "video_low_url", base + "low/index.m3u8", "video_high_url", base + "high/index.m3u8");
            FOLDERS.forEach(f -> reply.put("96ke_" + f + "_url", base + f + "/" + id + ".96ke"));
            return Reply.json(200, reply);
        };
        route("GET", "/common/getVideoInfoByIndex", info);
        route("GET", "/common/getVideoInfo", info);
        route("GET", "/video/", q -> {
            String[] p = q.rest.split("/");
            if (p.length < 2 || !ids.contains(p[0])) {
                return Reply.text(404, "no such video");
            }
            String id = p[0];
            if (p.length == 2 && p[1].equals("key")) {
                return new Reply(200, "application/octet-stream", key(id));
            }
            if (p.length != 3 || !FOLDERS.contains(p[1])) {
                return Reply.text(404, "no such file");
            }
            boolean high = p[1].startsWith("high");
            if (p[2].equals(id + ".96ke")) {
                return new Reply(200, "application/octet-stream", descriptor(q, id, high));
            }
            if (p[2].equals("index.m3u8")) {
                return new Reply(200, "application/vnd.apple.mpegurl", playlist(q, id, high).getBytes(StandardCharsets.US_ASCII));
            }
            if (p[2].matches("seg\\d{1,3}\\.ts") && Integer.parseInt(p[2].substring(3, p[2].length() - 3)) < segments(id, high)) {
                return new Reply(200, "video/MP2T", segment(id, high, Integer.parseInt(p[2].substring(3, p[2].length() - 3))));
            }
            return Reply.text(404, "no such file");
        });
    }

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] key(String id) throws Exception {
        return Arrays.copyOf(sha256("key:" + id), 16);
    }

    static int segments(String id, boolean high) {
        return 3 + (high ? 1 : 0) + Math.floorMod(id.hashCode(), 2);
    }

    /** Packets in a segment: a couple of KB, more for the high quality. */
    private static int packets(String id, boolean high, int n) {
        return (high ? 16 : 10) + Math.floorMod(id.hashCode() + n, 5);
    }

    /** Encrypted size: the plaintext padded up to the next whole 16-byte block (PKCS5). */
    static int size(String id, boolean high, int n) {
        return (packets(id, high, n) * PACKET / 16 + 1) * 16;
    }

    static byte[] segment(String id, boolean high, int n) throws Exception {
        int count = packets(id, high, n);
        byte[] ts = new byte[count * PACKET];
        Random fill = new Random(ByteBuffer.wrap(sha256(id + "/" + high + "/" + n)).getLong());
        byte[] payload = new byte[PACKET - 4];
        for (int i = 0; i < count; i++) {
            int o = i * PACKET;
            ts[o] = 0x47;
            ts[o + 1] = 0x1F;
            ts[o + 2] = (byte) 0xFF;
            ts[o + 3] = (byte) (0x10 | (i & 0x0F));
            fill.nextBytes(payload);
            System.arraycopy(payload, 0, ts, o + 4, payload.length);
        }
        byte[] iv = ByteBuffer.allocate(16).putLong(8, n).array();
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(id), "AES"), new IvParameterSpec(iv));
        return c.doFinal(ts);
    }

    static String playlist(Req q, String id, boolean high) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(q.host).append("/video/").append(id).append("/key\"\n");
        for (int n = 0; n < segments(id, high); n++) {
            sb.append("#EXTINF:2.000,\nseg").append(n).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    static byte[] descriptor(Req q, String id, boolean high) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("96KE".getBytes(StandardCharsets.US_ASCII));
        out.write(key(id));
        StringBuilder sb = new StringBuilder("video ").append(id).append(high ? " high" : " low").append('\n');
        for (int n = 0; n < segments(id, high); n++) {
            sb.append("seg").append(n).append(".ts\n").append(size(id, high, n)).append('\n');
        }
        out.write(sb.append(playlist(q, id, high)).toString().getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }
}
