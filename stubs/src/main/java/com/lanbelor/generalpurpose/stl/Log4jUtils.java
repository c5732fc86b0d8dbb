/*
 * Stand-in for the platform's log4j helper, which this project does not hold.
 */
package com.lanbelor.generalpurpose.stl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.xml.DOMConfigurator;

public class Log4jUtils
{
    /**
     * Configures log4j from the given XML file.
     */
    public static void configureFile(File file) throws IOException
    {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        DOMConfigurator.configure(file.getAbsolutePath());
    }
}
