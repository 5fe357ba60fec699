package com.galvotor.entity.video;

/**
 * The video of a native ad that has one, as Native.getVideoController hands it out.
 */
public class PkxVideoController {
    /**
     * All three fields are final and set only in the constructor, so a different video needs a new
     * controller.
     */
    public final String videoId;
    public final String videoUrl;
    public final String videoInfo;

    public PkxVideoController(String videoId, String videoUrl, String videoInfo) {
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.videoInfo = videoInfo;
    }
}
