// Stand-in for Tencent's SuperPlayer, a video player that can't be had here.
package com.tencent.liteav.demo.superplayer;

/** What to play: a cloud app id and the video's URL. */
public class SuperPlayerModel {
    public int appId;
    public String url;
}
