/*
 * Writes a string to a .txt file under a given directory, creating the directory and the file as
 * needed; each failure is passed to TrackingHelper and swallowed.
 */
package com.fenraren.net;

import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class CommonLog {
	

	
	public static void recordLog(String savePathStr, String saveFileNameS,String saveDataStr,boolean saveTypeStr){
		try {
			String savePath = savePathStr;
			String saveFileName = saveFileNameS+".txt";
			String saveData = saveDataStr;
			boolean saveType = saveTypeStr;
			
			File saveFilePath = new File(savePath);
			if (!saveFilePath.exists()) {
				saveFilePath.mkdirs();
			}
			File saveFile = new File(savePath+"/"+saveFileName);
			// With saveTypeStr false, an existing file is recreated and rewritten; with it false
			// and no file present, nothing is written.
			if (!saveType && saveFile.exists()) {
				saveFile.delete();
				saveFile.createNewFile();
				OutputStream outstream = new FileOutputStream(saveFile);
				OutputStreamWriter out = new OutputStreamWriter(outstream);
				try {
					out.write(saveData);
				} finally {
					out.close();
				}
			}else if(saveType && saveFile.exists()){
				//日志文件已存在
				OutputStream outstream = new FileOutputStream(saveFile);
				// The stream opened above has no append flag, so this branch also replaces the
				// file's old content.
				OutputStreamWriter out = new OutputStreamWriter(outstream);
				try {
					out.write(saveData);
				} finally {
					out.close();
				}
			}else if (saveType && !saveFile.exists()) {
				//不存在日志
				saveFile.createNewFile();
				OutputStream outstream = new FileOutputStream(saveFile);
				OutputStreamWriter out = new OutputStreamWriter(outstream);
				try {
					out.write(saveData);
				} finally {
					out.close();
				}
			}

		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("recordLog", e);
			e.printStackTrace();
		}
	
	}
	
}
