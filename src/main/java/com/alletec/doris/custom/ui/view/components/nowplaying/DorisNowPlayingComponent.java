/*
 * Forwards both NowPlayingComponent hooks, the live-edge flag and the programme info refresh,
 * straight to DorisNowPlayingView, which sets the texts and the dot's visibility.
 */
package com.alletec.doris.custom.ui.view.components.nowplaying;

import com.alletec.doris.custom.ui.view.components.nowplaying.base.NowPlayingComponent;

public class DorisNowPlayingComponent extends NowPlayingComponent<DorisNowPlayingView> {

    public DorisNowPlayingComponent(DorisNowPlayingView view) {
        super(view);
    }

    @Override
    public void setIsOnLiveEdge(boolean isOnLiveEdge) {
        view.setIsOnLiveEdge(isOnLiveEdge);
    }

    @Override
    public void updateProgramInfo() {
        view.updateProgramInfo();
    }
}
