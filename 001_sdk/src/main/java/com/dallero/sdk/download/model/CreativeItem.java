/*
 * Plain holder for a creative's id, link and list of media file strings, with no parsing or
 * parceling of its own.
 */
package com.dallero.sdk.download.model;

import java.util.Vector;

public class CreativeItem
{
	private int creativeId;
	private String creativeLink;
	private Vector<String> mediaFiles;


	public int getCreativeId()
	{
		return creativeId;
	}


	public void setCreativeId(int creativeId)
	{
		this.creativeId = creativeId;
	}


	public String getCreativeLink()
	{
		return creativeLink;
	}


	public void setCreativeLink(String creativeLink)
	{
		this.creativeLink = creativeLink;
	}


	public Vector<String> getMediaFiles()
	{
		return mediaFiles;
	}


	/**
	 * Keeps the given Vector itself, so later changes by the caller show through getMediaFiles;
	 * the list stays null until this is called.
	 */
	public void setMediaFiles(Vector<String> mediaFiles)
	{
		this.mediaFiles = mediaFiles;
	}


	@Override
	public String toString()
	{
		return "CreativeItem{" +
				"creativeId=" + creativeId +
				", creativeLink='" + creativeLink + '\'' +
				", mediaFiles=" + mediaFiles +
				'}';
	}
}
