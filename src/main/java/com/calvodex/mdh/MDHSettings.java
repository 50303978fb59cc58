package com.calvodex.mdh;

/**
 * Whether MDH is set up, read from the system property mdh.setup on each call.
 */
public class MDHSettings {

    private static final MDHSettings instance = new MDHSettings();

    private MDHSettings() {
    }

    public static MDHSettings getInstance() {
        return instance;
    }

    public boolean isMDHSetup() {
        return Boolean.getBoolean("mdh.setup");
    }
}
