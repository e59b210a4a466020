package platform;

/**
 * Stand-in for the host's reply channel of one method call; the plug-in answers each call once.
 */
public interface ResultCallback {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
