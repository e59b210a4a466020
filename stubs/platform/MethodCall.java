package platform;

/**
 * Stand-in for the host's method call: the name of the method and its arguments, as the host
 * hands them to the plug-in.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
