/*
 * Stand-in for the platform's code object filter, which this project does not hold.
 */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

public interface COBIteratorFilter
{
    boolean accept(CodeObject object);
}
