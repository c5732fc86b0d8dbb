/*
 * Stand-in for the platform's configuration code object, which this project does not hold: one
 * properties file of a code system's folder, keyed by its file name.
 */
package com.lanbelor.codesystem.access;

import java.util.Properties;

public class CodeObject
{
    private final String key;

    private final Properties properties;

    public CodeObject(String key, Properties properties)
    {
        this.key = key;
        this.properties = properties;
    }

    public String cfgKey()
    {
        return key;
    }

    public String property(String name)
    {
        return properties.getProperty(name);
    }

    public boolean isActive()
    {
        return Boolean.parseBoolean(property("active"));
    }
}
