/*
 * Plain holder describing one download, with a getter and setter for each field: id, source URL,
 * storage path, total size, progress, state and a pause flag. Act_declare fills the URL, id and
 * storage path before handing it to DownloadManager, and Download passes it on to DownloadThread
 * with a listener. Defaults are size and progress 0, state 1, both paths "" and pause false. The
 * id stays null until setDownload_ID is called.
 */
package com.fenraren.activity.qualityapplications;

/**
 * 下载model
 *
 */
public class DownLoadCommand {

	//下载id
	private String Download_ID;
	//下载文件总大小
	private int Download_FileSize = 0;
	//当前下载量
	private int Download_Progress = 0;
	//下载状态
	private int Download_State = 1;
	//下载保存路径
	private String Download_StoragePath = "";
	//是否暂停下载
	private boolean Download_IsBreak = false;
	//下载地址
	private String Download_Path = "";
	
	public String getDownload_ID() {
		return Download_ID;
	}
	public void setDownload_ID(String download_ID) {
		Download_ID = download_ID;
	}
	public int getDownload_FileSize() {
		return Download_FileSize;
	}
	public void setDownload_FileSize(int download_FileSize) {
		Download_FileSize = download_FileSize;
	}
	public int getDownload_Progress() {
		return Download_Progress;
	}
	public void setDownload_Progress(int download_Progress) {
		Download_Progress = download_Progress;
	}
	public int getDownload_State() {
		return Download_State;
	}
	public void setDownload_State(int download_State) {
		Download_State = download_State;
	}
	public String getDownload_StoragePath() {
		return Download_StoragePath;
	}
	public void setDownload_StoragePath(String download_StoragePath) {
		Download_StoragePath = download_StoragePath;
	}
	public boolean isDownload_IsBreak() {
		return Download_IsBreak;
	}
	public void setDownload_IsBreak(boolean download_IsBreak) {
		Download_IsBreak = download_IsBreak;
	}
	public String getDownload_Path() {
		return Download_Path;
	}
	public void setDownload_Path(String download_Path) {
		Download_Path = download_Path;
	}
}
