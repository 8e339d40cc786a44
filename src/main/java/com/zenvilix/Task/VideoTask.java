/*
 * Video task settings: name, URL, play duration, site type code, play rate and size. Each value is
 * read from JSON only when its key is present.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoTask extends BaseTask {
	/**
	 * Seven labels, the same count as the VideoSite constants.
	 */
	private static String[] configProxyVideo = { "其他", "自有服务器视频", "优酷", "土豆", "爱奇艺", "搜狐", "腾讯" };
    private String videoName;
    private String videoURL;
    private int playDur;
    private int videoType;
    private double playRate;
    private long videoSize;
    /**
     * Has no JSON: it sets a 60000 timeout and a single run, and leaves every video field at its
     * Java default.
     */
    public VideoTask() {
        super(TaskType.VIDEO.name(), null);
        VideoSite site = VideoSite.eOther;
        this.timeOut = 60000;
        this.testCount = 1;
    }

    public VideoTask(String xml) {
        super(TaskType.VIDEO.name(), xml);
        // Values are parsed into locals and copied to the fields at the end, so a mistyped key
        // stops parsing there; values read before it are kept and the rest stay 0 or null.
        String videoName = null;
        String videoURL = null;
        int playDur = 0;
        int videoType = 0;
        double playRate = 0;
        long videoSize = 0;

        if (xml != null) {
            try {
                JSONObject root = new JSONObject(xml);
                if (root.has("VideoName")) {
                    videoName = root.getString("VideoName");
                }
                if (root.has("VideoURL")) {
                    videoURL = root.getString("VideoURL");
                }
                if (root.has("PlayDur")) {
                    playDur = root.getInt("PlayDur");
                }
                if (root.has("VideoType")) {
                    VideoSite[] siteCollection = VideoSite.values();
                    // The type is stored as a raw int; the VideoSite array built above is not used
                    // to check it.
                    videoType = root.getInt("VideoType");
                }
                if (root.has("PlayRate")) {
                    playRate = root.getDouble("PlayRate");
                }
                if (root.has("VideoSize")) {
                    videoSize = root.getLong("VideoSize");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.videoName = videoName;
        this.videoURL = videoURL;
        this.playDur = playDur;
        this.videoType = videoType;
        this.playRate = playRate;
        this.videoSize = videoSize;
    }
}
