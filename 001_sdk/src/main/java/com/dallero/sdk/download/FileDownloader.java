/*
 * Downloads a text file in the background unless a local copy already exists, naming the local
 * copy after the last path segment of the URL. download asks ResourceFileManager for that name
 * first and, when nothing is found, starts a DownloadTask. The task fetches a stream through
 * HttpClient on a worker thread and flattens it with readStream, then writes the text through
 * ResourceFileManager in onPostExecute. getFile derives the name the same way, so both methods
 * look up the same file name.
 */
package com.dallero.sdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.download.network.http.HttpClient;
import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileDownloader
{

	public static File getFile(Context pContext, String url)
	{
		// Keeps everything after the last slash, so "a/b/c.txt" gives "c.txt". With no slash,
		// lastIndexOf returns -1 and the whole string is used.
		String lFile = url.substring(url.lastIndexOf("/") + 1);
		return ResourceFileManager.getStartPicFile(pContext, lFile);
	}


	public static void download(Context pContext, String url, ErrorReporter pListener)
	{

		String lFile = url.substring(url.lastIndexOf("/") + 1);

		// A null lookup counts as not yet stored. The file is only written when a task finishes,
		// so each call made before that starts its own task.
		if (ResourceFileManager.getStartPicFile(pContext, lFile) == null)
		{
			Logger.logIfEnabled("downloading....", 2);
			DownloadTask downloadTask = new DownloadTask(pContext, pListener, url, lFile);
			downloadTask.execute();
		} else
		{
			Logger.logIfEnabled("file already exist", 2);
		}

	}


	/**
	 * Joins lines without their line breaks, so a multi-line body comes back as one line. A read
	 * error returns null. The stream is closed here.
	 */
	private static String readStream(InputStream is)
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader br;
		String read;

		try
		{
			br = new BufferedReader(new InputStreamReader(is));
			while ((read = br.readLine()) != null)
			{
				sb.append(read);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					Logger.logIfEnabled(e.getMessage(), 5);
				}
			}
		}

		return sb.toString();
	}


	private static class DownloadTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * Kept until onPostExecute uses it for the write.
		 */
		@SuppressLint("StaticFieldLeak")
		private Context context;
		private ErrorReporter listener;
		private String url;
		private String fileName;


		DownloadTask(Context pContext, ErrorReporter pListener, String pUrl, String pFileName)
		{
			context = pContext;
			listener = pListener;
			url = pUrl;
			fileName = pFileName;
		}


		@Override
		protected String doInBackground(Void... params)
		{

			// The listener goes to HttpClient as well. A null stream leaves the result as an empty
			// string, which is not null, so it still reaches the write in onPostExecute.
			InputStream in = HttpClient.download(listener, url);
			String s = "";
			if (in != null)
			{
				s = readStream(in);
			}
			return s;
		}


		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Only a read failure in readStream produces null, and only that case skips the write.
			if (result == null)
			{
				return;
			}
			ResourceFileManager.writeTextToFile(context, null, fileName, result);
		}
	}
}
