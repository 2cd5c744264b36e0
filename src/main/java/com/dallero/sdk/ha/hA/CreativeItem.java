package com.dallero.sdk.ha.hA;

import java.util.Vector;

/**
 * A creative's id, link and list of media file strings. It is not Parcelable, and the getter
 * returns the stored Vector itself, so callers share it.
 */
public class CreativeItem {

    private int creativeId;
    private String creativeLink;
    private Vector<String> mediaFiles;

    /**
     * @return the creativeId
     */
    public int getCreativeId() {
        return creativeId;
    }

    /**
     * @param mCreativeId the creativeId to set
     */
    public void setCreativeId(int creativeId) {
        this.creativeId = creativeId;
    }

    /**
     * @return the creativeLink
     */
    public String getCreativeLink() {
        return creativeLink;
    }

    /**
     * @param mCreativeLink the creativeLink to set
     */
    public void setCreativeLink(String creativeLink) {
        this.creativeLink = creativeLink;
    }

    /**
     * @return the mediaFiles
     */
    public Vector<String> getMediaFiles() {
        return mediaFiles;
    }

    /**
     * @param mMediaFiles the mediaFiles to set
     */
    public void setMediaFiles(Vector<String> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    @Override
    public String toString() {
        return "CreativeItem{" +
                "creativeId=" + creativeId +
                ", creativeLink='" + creativeLink + '\'' +
                ", mediaFiles=" + mediaFiles +
                '}';
    }
}
