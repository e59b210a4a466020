package common;

public final class Preconditions {
    private Preconditions() {
    }

    /** Returns the string; throws IllegalArgumentException with the message when it is null or empty. */
    public static String checkNotEmpty(String string, Object errorMessage) {
        // Null and zero length both fail; a string of only spaces passes.
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }
}
