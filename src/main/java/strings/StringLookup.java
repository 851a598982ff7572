package strings;

/**
 * Stand-in for the lookup behind StringDecoder: hidden strings are not decoded, every key gives "".
 */
public final class StringLookup {
    public static String get(long key) {
        return "";
    }
}
