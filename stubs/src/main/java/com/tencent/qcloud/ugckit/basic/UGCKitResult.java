// Stand-in for Tencent UGCKit, a video editor that can't be had here.
package com.tencent.qcloud.ugckit.basic;

/** What the cutter hands back: the clip and its cover image. */
public class UGCKitResult {
    public String outputPath;
    public String coverPath;

    public UGCKitResult(String outputPath, String coverPath) {
        this.outputPath = outputPath;
        this.coverPath = coverPath;
    }
}
