package util;

import kotlin.ResultKt;

public final class ResultChecks {
    private ResultChecks() {
    }

    /** Throws the exception of a kotlin.Result failure value; any other value passes. */
    public static void throwOnFailure(Object result) {
        // A failure is a wrapper object, so success values, null included, pass unchanged.
        ResultKt.throwOnFailure(result);
    }
}
