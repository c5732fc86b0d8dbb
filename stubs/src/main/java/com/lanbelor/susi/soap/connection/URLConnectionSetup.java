/*
 * Stand-in for the platform's connection setup, which this project does not hold. It gives the
 * endpoint's URL; the settings argument is taken and not used.
 */
package com.lanbelor.susi.soap.connection;

import com.lanbelor.susi.core.resource.endpoint.WSEWrapped;
import com.lanbelor.translog.log.msg.STL;

import java.net.MalformedURLException;
import java.net.URL;

public class URLConnectionSetup
{
    public URL setup(WSEWrapped endpoint, STL stl, Object settings) throws MalformedURLException
    {
        stl.debug("connect to WSE " + endpoint.wse().cfgKey() + " at " + endpoint.url());
        return new URL(endpoint.url());
    }
}
