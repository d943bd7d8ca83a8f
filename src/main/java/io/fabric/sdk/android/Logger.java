/*
 * Declares a logging contract of ten methods taking a tag string. Overloads add a message, an int
 * priority or level, or a Throwable, and one of them returns a boolean.
 */
package io.fabric.sdk.android;

/**
 * An interface used by Fabric for logging messages.
 */
public interface Logger {

    public void a(int priority, String tag, String msg);

    public void a(String tag, String msg);

    public void a(String tag, String msg, Throwable t);

    public boolean a(String tag, int level);

    public void b(String tag, String msg);

    public void c(String tag, String msg);

    public void d(String tag, String msg);

    public void d(String tag, String msg, Throwable t);

    public void e(String tag, String msg);

    public void e(String tag, String msg, Throwable t);

}
