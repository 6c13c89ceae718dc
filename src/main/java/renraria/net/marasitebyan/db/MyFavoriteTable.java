/*
 * Table and column names for the database helpers; DeleteDB in both helpers empties all seven
 * tables named here.
 */
package renraria.net.marasitebyan.db;

public class MyFavoriteTable {

	public static String Table_Media = "Media";
	public static String Table_Media_Lang = "Media_Lang";
	public static String Table_Media_Type = "Media_Type";
	public static String Table_Media_Owner = "Media_Owner";
	public static String Table_Media_Site = "Media_Site";
	public static String Table_Media_Occasion = "Media_Occasion";
	public static String Table_Media_about = "Media_about";

	/**
	 * Same spellings as the column names in the helpers' order-by clauses.
	 */
	public static String ID = "Id";
	public static String MediaCount = "MediaCount";
}
