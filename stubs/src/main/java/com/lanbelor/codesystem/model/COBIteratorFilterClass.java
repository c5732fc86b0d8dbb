/*
 * Stand-in for the platform's filter of code objects of one class.
 */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

public class COBIteratorFilterClass implements COBIteratorFilter
{
    private final Class<?> type;

    public COBIteratorFilterClass(Class<?> type)
    {
        this.type = type;
    }

    @Override
    public boolean accept(CodeObject object)
    {
        return type.isInstance(object);
    }
}
