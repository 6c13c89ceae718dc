/*
 * Links one running download to its voiceBean, its DownloadTask and its notification id.
 * DBConnection.downloadList stores these, and both DownloadTask.onPostExecute and
 * cancelDownloading find an entry by comparing notficationId.
 */
package renraria.net.marasitebyan.model;

import renraria.net.marasitebyan.download.DownloadTask;

public class DownloadTaskBean {
	
	
	
	public voiceBean getvBean() {
		return vBean;
	}
	
	public void setvBean(voiceBean vBean) {
		this.vBean = vBean;
	}

	public DownloadTask getDownloadTask() {
		return downloadTask;
	}
	
	public void setDownloadTask(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}
	
	public int getNotficationId() {
		return notficationId;
	}
	
	public void setNotficationId(int notficationId) {
		this.notficationId = notficationId;
	}
	
	private voiceBean vBean;
	private DownloadTask downloadTask;
	private int notficationId;
	
	
}
