/*
 * Worker that streams the download URL through a 1 KB buffer and adds each chunk's length to the
 * shared stats, until the stream ends or the thread is cancelled. HttpDownloader starts several of
 * these and polls isFinished, while DownloadCancelTask stops them through cancel. The stopped and
 * finished flags are volatile because different threads write and read them.
 */
package com.zenvilix.Task.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadThread extends Thread
{
    private int bytesReceived;
    private volatile boolean finished = false;
    private HttpDownloader downloader;
    private int rangeEnd;
    private volatile boolean stopped = false;

    /**
     * fileSize must already be set by HttpDownloader.download, since it is copied into rangeEnd
     * here.
     */
    public DownloadThread(HttpDownloader httpdownloader, int index)
    {
        super();
        downloader = httpdownloader;
        finished = false;
        bytesReceived = 0;
        rangeEnd = httpdownloader.fileSize;
    }

    public final void cancel()
    {
        stopped = true;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    @Override
    public final void run()
    {
        InputStream inStream = null;
        try
        {
            URL url = downloader.url;
            HttpURLConnection httpurlconnection = (HttpURLConnection)url.openConnection();
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.setReadTimeout(downloader.config.readTimeout);
            // every thread requests the whole file
            httpurlconnection.setRequestProperty("Range",(new StringBuilder("bytes=0-")).append(rangeEnd).toString());
            inStream = httpurlconnection.getInputStream();
            byte byteBuffer[] = new byte[1024];
            int receivedLen = 0;
            do
            {
                receivedLen = inStream.read(byteBuffer);
                // The stop flag is checked only after a read returns, so a blocked read can delay
                // cancellation up to the read timeout.
                if (receivedLen == -1 || stopped)
                    break;
                // Several threads call addDuration on the same stats object at the same time.
                downloader.stats.addDuration(receivedLen);
            } while (true);
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            // An IO failure in any one thread marks the shared stats invalid.
            downloader.stats.valid = false;
        }
        finally
        {
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (IOException ioexception1)
                {
                    ioexception1.printStackTrace();
                }
            }
        }
        // Set after the stream is closed, whether reading ended at end of stream, by cancel or by
        // an IOException, so HttpDownloader's polling loop sees each of these cases.
        finished = true;
    }
}
