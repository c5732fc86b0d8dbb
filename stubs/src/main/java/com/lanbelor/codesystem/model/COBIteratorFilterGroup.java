/*
 * Stand-in for the platform's filter group: it accepts the code objects that all its filters
 * accept.
 */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeObject;

public class COBIteratorFilterGroup implements COBIteratorFilter
{
    private final COBIteratorFilter[] filters;

    public COBIteratorFilterGroup(COBIteratorFilter[] filters)
    {
        this.filters = filters;
    }

    @Override
    public boolean accept(CodeObject object)
    {
        for (COBIteratorFilter filter : filters) {
            if (!filter.accept(object)) {
                return false;
            }
        }
        return true;
    }
}
