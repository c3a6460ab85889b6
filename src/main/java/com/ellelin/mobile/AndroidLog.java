/*
 * Implements the app's Log interface on top of android.util.Log. Each tag is built from a fixed
 * prefix, an optional per-instance sub-tag and an optional per-call sub-tag. Every public level
 * method resolves its tag and passes it to one private log method, which fills in the parameters
 * and picks the Android call for the level. Nothing is written unless the compile-time logging
 * switch is true, and it is declared false here.
 */
package com.ellelin.mobile;

import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.sucre.Strings;

public class AndroidLog implements Log {
    private enum LogLevel {
        debug, error, info;
    }
    
    private static final String      globalTag = "ellelin";
    /**
     * Because this is a static final constant, the whole body of log is skipped while it is false.
     */
    private static final boolean     logging = false;
    private final String             defaultTag;
    
    private AndroidLog() {
        this("");
    }
    
    private AndroidLog(String subTag) {
        // An empty subTag gives "ellelin"; "Foo" gives "ellelin::Foo".
        defaultTag = subTag.isEmpty() ? globalTag : globalTag+"::"+subTag;
    }
    
    /**
     * An anonymous class has an empty simple name, so its tag falls back to plain "ellelin".
     */
    public static Log forClass(Class clazz) {
        return new AndroidLog(clazz.getSimpleName());
    }
    
    /**
     * An empty sub-tag makes getLoggerTag return the instance's default tag unchanged.
     */
    private String getLoggerTag() {
        return getLoggerTag("");
    }
    
    /**
     * Gives a logger tagged just "ellelin", for callers with no class to name.
     */
    public static Log just() {
        return new AndroidLog("");
    }
    
    /**
     * Parameters use "{}" placeholders, and each one is rewritten to "%s" before String.format
     * runs. For example, ("Installed from market? {}", true) gives "Installed from market? true".
     * With no parameters the message is used as it is, so any "{}" stays literal.
     */
    private void log(LogLevel level, String tag, String message, Object... params) {
        if (logging) {
            String messageToLog = message;
            
            if (params.length > 0) {
                messageToLog = String.format(messageToLog.replace("{}", "%s"), params);
            }
            
            switch (level) {

                case debug:
                    android.util.Log.d(tag, messageToLog);
                    break;

                case error:
                    android.util.Log.e(tag, messageToLog);
                    break;

                case info:
                    android.util.Log.i(tag, messageToLog);
                    break;
            }
        }
    }

    @Override
    public void debug(String subTag, String message, Object... params) {
        log(LogLevel.debug, getLoggerTag(subTag), message, params);
    }
    
    @Override
    public void debug(String message, Object... params) {
        log(LogLevel.debug, getLoggerTag(), message, params);
    }
    
    @Override
    public void error(String subTag, String message, Object... params) {
        log(LogLevel.error, getLoggerTag(subTag), message, params);
    }
    
    @Override
    public void error(String message, Object... params) {
        log(LogLevel.error, getLoggerTag(), message, params);
    }
    
    protected String getLoggerTag(String subTag) {
        // A per-call subTag is appended: default "ellelin::Foo" with "Bar" gives "ellelin::Foo::Bar".
        return subTag.isEmpty() ? defaultTag : Strings.format("{}::{}", defaultTag, subTag);
    }

    @Override
    public void info(String subTag, String message, Object... params) {
        log(LogLevel.info, getLoggerTag(subTag), message, params);
    }
    
    @Override
    public void info(String message, Object... params) {
        log(LogLevel.info, getLoggerTag(), message, params);
    }
}
