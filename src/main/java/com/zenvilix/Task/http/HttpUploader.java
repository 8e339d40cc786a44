/*
 * Runs one HTTP upload measurement by POSTing a multipart/form-data body of the configured size.
 * execute resets state, schedules UploadSpeedTask every 500 ms after a 100 ms delay, calls upload,
 * and then derives elapsed time and speeds. upload writes the body in 1 KB chunks through chunked
 * streaming, adding each chunk to stats as it goes, and then reads the server's reply and logs it.
 * lastBytes, lastSampleTime and finished are reset for each run and are package-private for
 * UploadSpeedTask, which receives this uploader.
 */
package com.zenvilix.Task.http;

import android.content.Context;
import android.util.Log;

import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpUploadConfig;
import com.zenvilix.Task.ftp.TaskLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public final class HttpUploader
{
    private TaskLogger listener = null;
    private HttpUploadConfig config;
    Context context;
    DownloadStatistics stats;
    boolean finished = false;
    long lastBytes = 0L;
    long lastSampleTime = 0L;
    /**
     * Period in milliseconds at which UploadSpeedTask runs.
     */
    private int sampleInterval = 500;
    private Timer timer;
    private long startTime;
    private long endTime;
    private TimerTask speedTask = new UploadSpeedTask(this);

    public HttpUploader(Context context1, HttpUploadConfig config1, TaskLogger listener1)
    {
        context = context1;
        config = config1;
        listener = listener1;
        stats = new DownloadStatistics(Direction.eUp, config1);
    }

    final void log(String msg)
    {
        if (listener != null)
            listener.logMessage(msg);
    }

    private boolean upload(String uploadURL, long fileSizeMb)
    {
        boolean success;
        success = false;
        // For example 2 MB gives 2,097,152 bytes.
        long fileSizeBytes = fileSizeMb << 10 << 10;
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String BOUNDARY = "******";
        DataOutputStream outStream;
        InputStream in;
        InputStreamReader isr;
        BufferedReader br;
        URL url;
        HttpURLConnection httpConn;
        outStream = null;
        in = null;
        isr = null;
        br = null;
        url = null;
        httpConn = null;
        try{
            url = new URL(uploadURL);
            log("\u5F00\u59CB\u8FDE\u63A5\u670D\u52A1\u5668...");
            httpConn = (HttpURLConnection)url.openConnection();
            // Chunked streaming with 131,072-byte chunks keeps HttpURLConnection from buffering
            // the whole body to work out a Content-Length, so data leaves while it is being
            // written.
            httpConn.setChunkedStreamingMode(0x20000);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            // The boundary declared here must match the delimiter lines written into the body
            // below.
            httpConn.setRequestProperty("Content-Type", (new StringBuilder("multipart/form-data;boundary=")).append(BOUNDARY).toString());
            log("\u8FDE\u63A5\u6210\u529F, \u6B63\u5728\u4E0A\u4F20...");
            outStream = new DataOutputStream(httpConn.getOutputStream());
            // Part header: delimiter line, Content-Disposition naming the field datafile and the
            // file upLoad.temp, a content type, then a blank line before the data.
            outStream.writeBytes((new StringBuilder(PREFIX)).append(BOUNDARY).append(LINE_END).toString());
            outStream.writeBytes((new StringBuilder("Content-Disposition: form-data; name=\"datafile\"; filename=\"")).append("upLoad.temp").append("\"").append(LINE_END).toString());
            outStream.writeBytes((new StringBuilder("Content-Type:application/octet-stream")).append(LINE_END).toString());
            outStream.writeBytes(LINE_END);
            // the body is filled with zero bytes
            byte uploadData[] = new byte[1024];
            // fileSizeBytes is a multiple of 1024 because of the shift, so for example 1 MB gives
            // 1024 writes of 1024 bytes.
            for(int i=0; i < (fileSizeBytes/1024); i++)
            {
                outStream.write(uploadData, 0, 1024);
                // Each chunk is counted once write returns, before the server has replied to
                // anything.
                stats.addDuration(1024L);
            }

            outStream.writeBytes(LINE_END);
            // The closing delimiter is the boundary with a trailing "--", which ends the multipart
            // body.
            outStream.writeBytes((new StringBuilder(PREFIX)).append(BOUNDARY).append(PREFIX).append(LINE_END).toString());
            outStream.flush();
            outStream.close();
            in = httpConn.getInputStream();
            isr = new InputStreamReader(in, "utf-8");
            br = new BufferedReader(isr);
            String inputLine;
            String message;
            // Concatenates all response lines without separators into inputLine for the debug log.
            for(inputLine = ""; (message = br.readLine()) != null; inputLine = (new StringBuilder(inputLine)).append(message).toString());
            Log.d("http carriage", inputLine);
            in.close();
            success = true;
        }
        catch (NullPointerException NullPointerException)
        {
            NullPointerException.printStackTrace();
        }
        catch (MalformedURLException malformedURLException)
        {
            malformedURLException.printStackTrace();
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Set in finally, so finished and endTime are recorded even when the upload throws.
            finished = true;
            endTime = System.currentTimeMillis();
            try
            {
                if (outStream != null)
                    outStream.close();
            }
            catch (IOException closeException)
            {
                closeException.printStackTrace();
            }
            try
            {
                // Closing the BufferedReader also closes the reader and stream beneath it, so in
                // is closed directly only when the reader was never created.
                if (br != null)
                    br.close();
                else if (in != null)
                    in.close();
            }
            catch (IOException closeException)
            {
                closeException.printStackTrace();
            }
            if (httpConn != null)
                httpConn.disconnect();
        }
        return success;
    }

    public final DownloadStatistics execute()
    {
        stats.reset();
        lastBytes = 0L;
        lastSampleTime = 0L;
        finished = false;
        // startTime is taken before connecting, so connection setup counts toward the elapsed time
        // here.
        startTime = System.currentTimeMillis();
        endTime = 0L;
        // a TimerTask can only be scheduled once, so every run needs a new one
        speedTask = new UploadSpeedTask(this);
        try
        {
            timer = new Timer();
            timer.schedule(speedTask, 100L, sampleInterval);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // valid shows only whether upload completed without a caught exception.
        stats.valid = upload(config.url, config.fileSizeMb);
        if (endTime > startTime)
            stats.totalTraffic = endTime - startTime;
        // The timer is cancelled before computeSpeeds, so sampling cannot add to stats while
        // speeds are derived.
        try
        {
            timer.purge();
            timer.cancel();
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
        stats.computeSpeeds();
        return stats;
    }
}
