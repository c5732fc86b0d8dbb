/*
 * Stand-in for the platform's filter of active code objects.
 */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

public class COBIteratorFilterActive implements COBIteratorFilter
{
    @Override
    public boolean accept(CodeObject object)
    {
        return object.isActive();
    }
}
