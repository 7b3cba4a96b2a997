package framework.home;

import java.nio.charset.StandardCharsets;

public class Utils {

    /**
     * Volley reads a body whose Content-Type names no charset as ISO-8859-1; this gives back the
     * UTF-8 text that the server sent.
     */
    public static String fixEncodingUnicode(String response) {
        // For example, "ग" arrives as the three bytes E0 A4 97, which read as three Latin-1
        // characters. Encoding those back to bytes and decoding as UTF-8 gives "ग" again.
        return new String(response.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
