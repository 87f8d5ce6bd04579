/*
 * Holds the process-wide setting that limits reporting to Wi-Fi, reached through the shared config
 * instance; it starts false.
 */
package com.testin.agent.upload;

/**
 * The agent's settings: reporting is limited to Wi-Fi only when set so.
 */
public class AgentSettings {
    /**
     * Shared mutable state: a value set by one caller stays for the rest of the process.
     */
    public static final AgentSettings config = new AgentSettings();
    private boolean reportOnlyWifi = false;

    public boolean isReportOnlyWifi() {
        return reportOnlyWifi;
    }

    public void setReportOnlyWifi(boolean reportOnlyWifi) {
        this.reportOnlyWifi = reportOnlyWifi;
    }
}
