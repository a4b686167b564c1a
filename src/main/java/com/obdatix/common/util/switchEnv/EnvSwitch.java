package com.obdatix.common.util.switchEnv;

/**
 * The server environment the app talks to, chosen before the HTTP clients are built:
 * PRODUCE (the default) or TEST. QTSHttpConfig picks its hosts by it.
 */
public class EnvSwitch {
    public static final int PRODUCE = 0;
    public static final int TEST = 1;

    public static int env = PRODUCE;
}
