/*
 * Stand-in for the platform's transaction log type of the same name. The log names itself after
 * the actor and the action, so the instance name is taken and not kept.
 */
package com.lanbelor.translog.log.obj;

public class STLActorInstance
{
    public STLActorInstance(String name)
    {
    }
}
