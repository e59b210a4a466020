package plugin;

/**
 * The host's sink for scanner events; each event arrives as one JSON string.
 */
public interface ScanCallback {
    /**
     * Each call carries one whole event, never several.
     */
    void onResult(String json);
}
