/*
 * Stand-in for the platform's transaction log, which this project does not hold. It writes each
 * entry through a log4j Logger named after the log's actor and action.
 */
package com.lanbelor.translog.log.msg;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class STL
{
    private final Logger logger;

    private String part = null;

    STL(String name)
    {
        logger = Logger.getLogger(name);
    }

    private void log(Level level, Object message, Throwable t)
    {
        logger.log(level, (part == null ? "" : "[" + part + "] ") + message, t);
    }

    public void debug(String message)
    {
        log(Level.DEBUG, message, null);
    }

    /**
     * The entry is a message followed by the throwable it tells of.
     */
    public void debug(Object[] entry)
    {
        Throwable t = entry.length > 1 && entry[1] instanceof Throwable ? (Throwable)entry[1] : null;
        log(Level.DEBUG, entry[0], t);
    }

    public void info(String message)
    {
        log(Level.INFO, message, null);
    }

    public void notice(String message)
    {
        log(Level.INFO, message, null);
    }

    public void warn(String message)
    {
        log(Level.WARN, message, null);
    }

    public void error(String message)
    {
        log(Level.ERROR, message, null);
    }

    public void startPart(Class<?> owner, String name)
    {
        part = owner.getSimpleName() + "." + name;
        log(Level.DEBUG, "start part", null);
    }

    public void stopActPart()
    {
        log(Level.DEBUG, "stop part", null);
        part = null;
    }

    /**
     * Ends the log; never throws.
     */
    public void commitCatched()
    {
        log(Level.DEBUG, "commit", null);
    }
}
