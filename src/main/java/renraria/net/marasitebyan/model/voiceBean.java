/*
 * Mutable holder with no logic of its own: each field is read and written only through its getter
 * and setter, with no checks, so id stays 0 and the three strings stay null until they are set.
 */
package renraria.net.marasitebyan.model;

/**
 * One recording handed to a download: its media id, download url, local file name and title.
 */
public class voiceBean {

	private int id;
	private String url;
	private String filename;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
