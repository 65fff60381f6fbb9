package com.ibm.websphere.personalization.util;

import com.ibm.websphere.personalization.ui.utils.PznUtility;

/**
 * Helpers for repository paths ("/a/b/c") and resource names.
 */
public class PathUtil {

    /**
     * Characters not allowed in the name of a resource: the path separators, the characters with
     * a meaning in repository paths and queries (':' '[' ']' '*' '|' and the quotes) and the
     * characters that file systems and HTML pages do not take ('?' '<' '>').
     */
    public static final char[] DEFAULT_INVALID_NAME_CHARS = {
        '/', '\\', ':', '[', ']', '*', '|', '"', '\'', '?', '<', '>'
    };

    /**
     * The shorter set used when hidden names are allowed: only the characters that would break
     * a path or a query; ':' stays allowed so that names like "prefix:name" can be made.
     */
    public static final char[] DEBUG_INVALID_NAME_CHARS = {
        '/', '\\', '[', ']', '*', '|', '"', '\''
    };

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private PathUtil() {
    }

    /**
     * Checks a name against a set of forbidden characters. Each forbidden character found is
     * appended once to invalidChars, in the order of its first appearance.
     *
     * @return true if the name holds none of the characters (a null name holds none)
     */
    public static boolean isValidResourceName(String name, StringBuffer invalidChars, char[] forbidden) {
        if (name == null || forbidden == null) {
            return true;
        }
        boolean valid = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (contains(forbidden, c)) {
                valid = false;
                if (invalidChars != null && invalidChars.indexOf(String.valueOf(c)) < 0) {
                    invalidChars.append(c);
                }
            }
        }
        return valid;
    }

    private static boolean contains(char[] chars, char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Escapes &amp;, &lt;, &gt; and both quotes for use in HTML text or attribute values.
     *
     * @return the escaped text; null for null
     */
    public static String htmlEscape(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Makes an absolute path: one leading "/", no doubled and no trailing "/". Null or "" gives
     * the root "/".
     */
    public static String getAbsPath(String path) {
        if (path == null) {
            return "/";
        }
        String abs = combinePaths("/", path);
        if (abs.length() > 1 && abs.endsWith("/")) {
            abs = abs.substring(0, abs.length() - 1);
        }
        return abs;
    }

    /**
     * Joins two paths as PznUtility.combinePaths does.
     */
    public static String combinePaths(String path1, String path2) {
        return PznUtility.combinePaths(path1, path2);
    }

    /**
     * Trims as PznUtility.trimSlashes does; null gives null.
     */
    public static String trimSlashes(String path) {
        return (path == null) ? null : PznUtility.trimSlashes(path);
    }

    /**
     * @return the part after the last "/" ("/a/b" gives "b"); a path without "/" comes back
     *         whole; null for null
     */
    public static String getLastSegment(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Encodes each segment of a path as an XML name (ISO 9075, for XPath path steps) and keeps
     * the "/" separators. A character that an XML name cannot hold is written _xHHHH_ (four
     * upper-case hex digits, e.g. a space is _x0020_); a first character that a name cannot start
     * with is encoded as well (a digit: "123" gives "_x0031_23"); ':' is kept as the namespace
     * separator; an underscore followed by 'x', which would read as the start of an escape, is
     * written _x005f_. Null gives null.
     */
    public static String xmlEncodePath(String path) {
        if (path == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(path.length() + 16);
        int segmentStart = 0;
        for (int i = 0; i <= path.length(); i++) {
            if (i == path.length() || path.charAt(i) == '/') {
                encodeSegment(path.substring(segmentStart, i), sb);
                if (i < path.length()) {
                    sb.append('/');
                }
                segmentStart = i + 1;
            }
        }
        return sb.toString();
    }

    private static void encodeSegment(String segment, StringBuffer sb) {
        int i = 0;
        while (i < segment.length()) {
            int cp = segment.codePointAt(i);
            int count = Character.charCount(cp);
            if (cp == ':') {
                sb.append(':');
            } else if (cp == '_' && i + 1 < segment.length() && segment.charAt(i + 1) == 'x') {
                sb.append("_x005f_");
            } else if (i == 0 ? isNameStartChar(cp) : isNameChar(cp)) {
                sb.appendCodePoint(cp);
            } else {
                for (int k = 0; k < count; k++) {
                    appendEscape(segment.charAt(i + k), sb);
                }
            }
            i += count;
        }
    }

    private static void appendEscape(char c, StringBuffer sb) {
        sb.append("_x");
        sb.append(HEX_DIGITS[(c >> 12) & 0xF]);
        sb.append(HEX_DIGITS[(c >> 8) & 0xF]);
        sb.append(HEX_DIGITS[(c >> 4) & 0xF]);
        sb.append(HEX_DIGITS[c & 0xF]);
        sb.append('_');
    }

    /** NameStartChar of XML 1.0 (fifth edition). */
    private static boolean isNameStartChar(int c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_' || c == ':'
            || (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF)
            || (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF)
            || (c >= 0x200C && c <= 0x200D) || (c >= 0x2070 && c <= 0x218F)
            || (c >= 0x2C00 && c <= 0x2FEF) || (c >= 0x3001 && c <= 0xD7FF)
            || (c >= 0xF900 && c <= 0xFDCF) || (c >= 0xFDF0 && c <= 0xFFFD)
            || (c >= 0x10000 && c <= 0xEFFFF);
    }

    /** NameChar of XML 1.0 (fifth edition). */
    private static boolean isNameChar(int c) {
        return isNameStartChar(c) || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7
            || (c >= 0x300 && c <= 0x36F) || (c >= 0x203F && c <= 0x2040);
    }
}
