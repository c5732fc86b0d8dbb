/*
 * Stand-in for the platform's code system access, which this project does not hold. Each
 * *.properties file of the code system's folder is one code object, keyed by its file name, with
 * the properties class, active and url; objects of class WSE are WSEs.
 */
package com.lanbelor.susi.core;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.config.interfaces.WSE;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class SusiCfgImpl
{
    private static final String SUFFIX = ".properties";

    private final File dir;

    SusiCfgImpl(File dir)
    {
        this.dir = dir;
    }

    /**
     * The file of that name in the configuration root.
     */
    public File cfgFileCore(String name)
    {
        return new File(SUSICfgAccess.CONFIG_ROOT, name);
    }

    public Filter filter()
    {
        return new Filter();
    }

    public class Filter
    {
        public List<CodeObject> findObjects(COBIteratorFilter filter) throws IOException
        {
            List<CodeObject> found = new ArrayList<>();
            File[] files = dir.listFiles((d, name) -> name.endsWith(SUFFIX));
            if (files == null) {
                return found;
            }
            Arrays.sort(files);
            for (File f : files) {
                Properties properties = new Properties();
                try (InputStream in = new FileInputStream(f)) {
                    properties.load(in);
                }
                String key = f.getName().substring(0, f.getName().length() - SUFFIX.length());
                CodeObject object = "WSE".equals(properties.getProperty("class")) ? new WSEObject(key, properties)
                        : new CodeObject(key, properties);
                if (filter.accept(object)) {
                    found.add(object);
                }
            }
            return found;
        }
    }

    private static class WSEObject extends CodeObject implements WSE
    {
        WSEObject(String key, Properties properties)
        {
            super(key, properties);
        }

        @Override
        public String url()
        {
            return property("url");
        }
    }
}
