// Part of the backend stand-in (see Backend): one request's parameters, read the way the app
// sends them, and the HTTP failure a handler answers with.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    /** A reply with an HTTP error status; its message goes into the body. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Map<String, String> p;

    Req(Map<String, String> p) {
        this.p = p;
    }

    /** Present and not the text "null" (the app sends a null session value as "null"). */
    boolean has(String k) {
        String v = p.get(k);
        return v != null && !v.equals("null");
    }

    /** A required, non-empty value; missing ⇒ 500, as the app's toast "Kegagalan server, error input" expects. */
    String str(String k) {
        if (!has(k) || p.get(k).trim().isEmpty()) throw new Fail(500, "Parameter '" + k + "' wajib diisi");
        return p.get(k);
    }

    String opt(String k, String def) {
        return has(k) ? p.get(k) : def;
    }

    int num(String k) {
        try {
            return Integer.parseInt(str(k).trim());
        } catch (NumberFormatException e) {
            throw new Fail(500, "Parameter '" + k + "' harus berupa angka");
        }
    }

    int optNum(String k, int def) {
        return has(k) && !p.get(k).trim().isEmpty() ? num(k) : def;
    }

    boolean flag(String k) {
        String v = opt(k, "");
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    int offset() {
        try {
            return Math.max(0, Integer.parseInt(opt("offset", "0").trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Splits a query (form=false) or a form body (form=true). Each value is %-decoded leniently (a
     * bad % sequence stays as it is), as UTF-8. '+' means a space in form bodies and in the query's
     * "search" only: the app URL-encodes that one and puts the other query values in as they are.
     */
    static Map<String, String> parse(String raw, boolean form) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), form);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(key, decode(value, form || key.equals("search")));
        }
        return out;
    }

    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                bytes.write(' ');
            } else if (c < 0x100) {
                bytes.write(c); // raw bytes off the wire arrive as ISO-8859-1 chars
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }
}
