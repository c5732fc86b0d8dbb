/*
 * Stand-in for the platform's transaction log type of the same name: it holds a name.
 */
package com.lanbelor.translog.log.obj;

public class STLAction
{
    private final String name;

    public STLAction(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
