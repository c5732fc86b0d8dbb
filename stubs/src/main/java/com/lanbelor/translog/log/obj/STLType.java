/*
 * Stand-in for the platform's transaction log type of the same name, holding just the constants
 * this project names.
 */
package com.lanbelor.translog.log.obj;

public enum STLType
{
    Backend
}
