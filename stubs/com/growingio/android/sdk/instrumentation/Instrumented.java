/*
 * Stand-in for the GrowingIO analytics SDK's marker annotation, which is not served by any
 * registry. It marks methods the SDK's build plug-in would instrument; here it does nothing.
 */
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
