/*
 * Tracks which device and channel is playing over a screen list shared with the view, and records
 * the choice in the list's isChoise and isCurrentDevice flags. start finds the marked child and
 * replays it through switchPlay. switchPlay clears every flag, sets the new ones, stores the
 * device code and channel, and tells the view to play. The constructor calls view.setPresenter, so
 * the view must accept that call during construction.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.camera;

import com.mobile.cloudcubic.home.coordination.videocamera.entity.PlayScreen;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.BasePresenter;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.BaseView;

import java.util.List;

/**
 * 实时播放的 Presenter：记录当前播放的设备通道，切换时更新选中状态并通知界面
 */
public class PlayPresenter implements BasePresenter {

    public interface View extends BaseView<PlayPresenter> {
        /**
         * 开始播放某设备的某个通道
         */
        void showPlay(String deviceCode, int channel, String name);
    }

    private final View view;
    private final List<PlayScreen> screens;
    private String deviceCode;
    private int channel;

    public PlayPresenter(View view, List<PlayScreen> screens, String deviceCode) {
        this.view = view;
        this.screens = screens;
        this.deviceCode = deviceCode;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        PlayScreen current = null;
        for (PlayScreen group : screens) {
            // Groups with a null child list are skipped.
            if (group.mList == null) continue;
            for (PlayScreen child : group.mList) {
                // If several children are marked, the last one in list order wins.
                if (child.isChoise == 1) current = child;
            }
        }
        if (current != null) {
            switchPlay(current.groupIndex, current.childIndex, current, current.deviceCode);
        } else {
            // With no marked child, play falls back to the constructor's device code, channel 0
            // (the field default) and an empty name.
            view.showPlay(deviceCode, channel, "");
        }
    }

    /**
     * 切换播放的设备通道
     */
    public void switchPlay(int groupIndex, int childIndex, PlayScreen playScreen, String deviceCode) {
        // Clearing every flag first leaves exactly one chosen child, the one passed in, after the
        // switch.
        for (PlayScreen group : screens) {
            group.isCurrentDevice = 0;
            if (group.mList == null) continue;
            for (PlayScreen child : group.mList) {
                child.isChoise = 0;
            }
        }
        // An out-of-range group index leaves every group unmarked, but playScreen is still marked
        // and played.
        if (groupIndex >= 0 && groupIndex < screens.size()) {
            screens.get(groupIndex).isCurrentDevice = 1;
        }
        // playScreen is marked and played even if it is not an element of screens.
        playScreen.isChoise = 1;
        this.deviceCode = deviceCode;
        this.channel = childIndex;
        view.showPlay(deviceCode, childIndex, playScreen.name);
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getChannel() {
        return channel;
    }
}
