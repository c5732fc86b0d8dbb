/*
 * Stand-in for the platform's transaction log type of the same name: it holds a name.
 */
package com.lanbelor.translog.log.obj;

public class STLActorInstance
{
    private final String name;

    public STLActorInstance(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
