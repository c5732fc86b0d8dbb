/*
 * Stand-in for the platform's list of configuration code systems, holding just the one this
 * project names. A code system is a folder of that name under the configuration root.
 */
package com.lanbelor.codesystem.define;

public enum CodeSystemDef
{
    LIC
}
