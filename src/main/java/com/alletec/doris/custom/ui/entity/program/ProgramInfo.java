package com.alletec.doris.custom.ui.entity.program;

/** The programme now on air (EPG), passed by the host to DorisViewController.updateProgramInfo. */
public class ProgramInfo {
    private final String title;
    /**
     * Epoch ms like endDate, so the length is endDate - startDate, e.g. 3600000 ms for a 60-minute
     * programme.
     */
    private final long startDate;
    private final long endDate;
    /**
     * The logo view reloads on every show, so a URL changed through updateProgramInfo is picked
     * up.
     */
    private final String channelLogoUrl;

    /**
     * @param startDate Epoch milliseconds.
     * @param endDate Epoch milliseconds.
     */
    public ProgramInfo(String title, long startDate, long endDate, String channelLogoUrl) {
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.channelLogoUrl = channelLogoUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getChannelLogoUrl() {
        return channelLogoUrl;
    }
}
