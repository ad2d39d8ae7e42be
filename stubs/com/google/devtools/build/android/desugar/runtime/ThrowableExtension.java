package com.google.devtools.build.android.desugar.runtime;

/** Stand-in for desugar's runtime helper (a build tool's, not to be had): prints the stack trace. */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
