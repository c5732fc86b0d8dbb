/*
 * Stand-in for the platform's endpoint wrapper, which this project does not hold: a WSE with the
 * URL to call on it.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.lanbelor.config.interfaces.WSE;

public class WSEWrapped
{
    private final WSE wse;

    private final String url;

    public WSEWrapped(WSE wse, String url)
    {
        this.wse = wse;
        this.url = url;
    }

    public WSE wse()
    {
        return wse;
    }

    public String url()
    {
        return url;
    }
}
