/*
 * Stand-in for the platform's transaction log factory, which this project does not hold. Only the
 * actor and the action name the log; the other arguments are taken and not used.
 */
package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLCurrentThreadPolicy;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

public class STLFac
{
    private final STLActor actor;

    private final STLAction action;

    public STLFac(STLType type, STLDevice device, STLActor actor, STLActorInstance instance, STLAction action,
            STLCurrentThreadPolicy policy)
    {
        this.actor = actor;
        this.action = action;
    }

    public STL instantiate()
    {
        return new STL(actor + "." + action);
    }
}
