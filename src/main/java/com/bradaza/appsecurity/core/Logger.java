/*
 * A tag-holding logger created per class through with() and kept as a static field by callers such
 * as AppsManager.
 */
package com.bradaza.appsecurity.core;

public class Logger {

    public static final boolean ENABLED = true;

    private final String mTag;

    /**
     * The tag is the simple class name, so classes from different packages can share a tag.
     */
    public static Logger with(Class pClass){
        return new Logger(pClass.getSimpleName());
    }

    public Logger(String pTag){
        this.mTag = pTag;
    }

    public void info(String message){
    }

    public void error(String message){
    }

    public void error(String message, Throwable pE){
    }

    public void debug(String message){
    }
}
