package strings;

/**
 * Stand-in: the app hides some of its own strings behind numeric keys. They are not decoded here;
 * every key gives "" (nothing in the app depends on their values: the engine URL comes from
 * MajorAPIClient.InitTask).
 */
public final class StringDecoder {
    public static String decode(long key) {
        return StringLookup.get(key);
    }
}
