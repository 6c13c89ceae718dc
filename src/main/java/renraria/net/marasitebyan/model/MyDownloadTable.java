/*
 * Column names of the downloads table, used by DownloadTask to insert and query rows.
 */
package renraria.net.marasitebyan.model;

public class MyDownloadTable {

	public static String ID = "Id";
	public static String Voice_Url = "url";
	public static String Voice_name = "title";
	public static String Voice_filename = "filename";
}
