/*
 * Stand-in for the platform's web service endpoint configuration, which this project does not hold.
 */
package com.lanbelor.config.interfaces;

public interface WSE
{
    String cfgKey();

    String url();
}
