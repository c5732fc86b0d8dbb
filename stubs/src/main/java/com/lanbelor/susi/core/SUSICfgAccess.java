/*
 * Stand-in for the platform's configuration store, which this project does not hold. The
 * configuration root is the folder spiritCfg/config of the working directory, and each code system
 * is a folder of that name in it.
 */
package com.lanbelor.susi.core;

import com.lanbelor.codesystem.define.CodeSystemDef;

import java.io.File;

public class SUSICfgAccess
{
    static final File CONFIG_ROOT = new File("spiritCfg/config");

    private final String codeSystem;

    public SUSICfgAccess(String codeSystem)
    {
        this.codeSystem = codeSystem;
    }

    public static boolean csExists(CodeSystemDef codeSystem)
    {
        return new File(CONFIG_ROOT, codeSystem.name()).isDirectory();
    }

    public SusiCfgImpl cs()
    {
        return new SusiCfgImpl(new File(CONFIG_ROOT, codeSystem));
    }
}
