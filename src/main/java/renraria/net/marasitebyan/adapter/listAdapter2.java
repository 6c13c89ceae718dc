/*
 * Binds items to rows that show a title, a download-state icon and a favourite icon, using lists
 * of file names and ids held at the same positions as the items. For each row, getView looks for
 * the file on external storage and checks the shared DBConnection.list to choose the downloadable,
 * downloading or downloadfinish icon. It also queries the favourite table to choose the favourite
 * icon. Tapping that icon inserts or deletes the id in the table; on the favourites screen the tap
 * also removes the row from all three lists. The search word is highlighted in red in the title.
 */
package renraria.net.marasitebyan.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.R;
import renraria.net.marasitebyan.db.DBConnection;
import renraria.net.marasitebyan.db.DBclass;
import renraria.net.marasitebyan.db.FavoriteDBclass;
import renraria.net.marasitebyan.db.MyFavoriteTable;
import renraria.net.marasitebyan.firstlist;
import renraria.net.marasitebyan.util.TextEditor;

public class listAdapter2 extends ArrayAdapter {

	File destinationFile;
	SharedPreferences isdownloading;
	private int selectedPos = 0;
	boolean rendered = false;
	/**
	 * File name for each item at the same index; a .mp3 name is also tried as .amr.
	 */
	ArrayList<String> Url = new ArrayList<String>();
	/**
	 * Favourite-table id for each item at the same index.
	 */
	ArrayList<String> Ids = new ArrayList<String>();
	Context con;
	DBclass dBclass;
	FavoriteDBclass favoriteDBclass;
	/**
	 * Text highlighted in titles; an empty word matches every title, so every row takes the HTML
	 * path.
	 */
	String word;
	/**
	 * True on the favourites screen, where tapping the favourite icon also removes the row.
	 */
	boolean fromfavorite;
	/**
	 * Screen width given by the caller and used with screenHeight to scale the icons from a
	 * 320x480 base.
	 */
	int screenWidth;
	/**
	 * The same list object given to the base adapter, so removing from it or refilling it changes
	 * the rows shown.
	 */
	List obLists1;
	int screenHeight;
	public listAdapter2(Context context, int textViewResourceId,
			List objects,ArrayList<String> urls,int w,int h ,ArrayList<String> Ids,boolean fromfavorite,String word) {
		super(context, textViewResourceId,  objects);
		con = context;
		dBclass = DBclass.getInstatnce();
		favoriteDBclass = FavoriteDBclass.getInstatnce();
		this.Ids = Ids;
		this.word=word;
		Url = urls;
		this.fromfavorite=fromfavorite;
		screenWidth = w;
		this.obLists1=objects;
		screenHeight = h;
	}
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}
/**
 * Only img_favor is assigned here; a new holder is built on every bind and is shared with that
 * row's click listener.
 */
public static class ViewHolder{
    	
    	public TextView txt_titl;
    	public ImageView img_favor;
		public ImageView img_download;

	}
	public int getSelectedPosition() {
		
		return rendered == false ?-1 : selectedPos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(con);
		// Missing preference falls back to 18; titles here use five less, e.g. 18 gives 13.
		int fontSize = Integer.parseInt(prf_fontSize.getString(con.getString(R.string.key_fontSize), "18"));
		
		
		View v = convertView;
		
		isdownloading = PreferenceManager.getDefaultSharedPreferences(con);
		if (position >= 0)
			rendered = true;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listitem2, null);
			
		}

		
		try{
			
			ViewHolder holder = new ViewHolder();
		 LinearLayout layout =(LinearLayout)v.findViewById(R.id.AbsoluteLayout01);	
		 LinearLayout l_asli =  (LinearLayout)v.findViewById(R.id.lnr_asli);	
		TextView label = (TextView) v.findViewById(R.id.item);
		
		ImageView im=(ImageView)v.findViewById(R.id.imageView1);
		holder.img_favor = (ImageView)v.findViewById(R.id.img_favorite);
		
		// Download icon is 40x40 on the 320x480 base, e.g. on 720x1280 it becomes 40*720/320 = 90
		// wide and 40*1280/480 = 106 high after integer division.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(CastWith(40, screenWidth), CastHeight(40,screenHeight));
		im.setLayoutParams(p);
		
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(CastWith(30, screenWidth), CastHeight(30,screenHeight));
		holder.img_favor.setLayoutParams(p1);
		l_asli.setBackgroundResource(R.layout.listselector);
		
		l_asli.setPadding(0, 0, 0, 0);
	    
	    Typeface typeface = Typeface.createFromAsset(con.getAssets(), "fonts/Samim-FD.ttf");
	    label.setTypeface(typeface);
		label.setTextSize(fontSize-5);

		if (selectedPos == position) {
			l_asli.setBackgroundResource(R.drawable.listitemfocus); 
		
			l_asli.setPadding(0, 0, 0, 0);
			label.setTextColor(Color.rgb(102, 21, 12));
		}
		else
		{
			label.setTextColor(Color.rgb(0, 153, 255));
		}

		
		// The icon rules below: a name present in DBConnection.list always shows downloading;
		// otherwise the icon is downloadfinish if the file exists and downloadable if it does not.
		String Name=Url.get(position);
		

	    // When the folder under firstlist.getExternalPath exists, the .amr variant there is
	    // checked first. Otherwise the .mp3 name is looked up under RenrariaMarasi on external
	    // storage.
	    if (new File(firstlist.getExternalPath,con.getString(R.string.folder_name_all)).exists())
	    { 	
	    	destinationFile = new File(firstlist.getExternalPath,"/"+con.getString(R.string.folder_name_all)+"/" +
					Name.replace(".mp3", ".amr"));		
			boolean exist=false;   					// True or false for file download
			// Linear scan of the shared download list for the .amr form of the name, e.g. song.mp3
			// is looked up as song.amr.
			for(int i=0;i<DBConnection.list.size();i++){
				if (DBConnection.list.get(i).equals(Name.replace(".mp3", ".amr"))){
					exist=true;
					break;
				
				}

			}
			// A missing .amr copy hands the decision to the .mp3 under RenrariaMarasi; an existing
			// one counts as downloaded.
			if(!destinationFile.exists())
			{

				// If RenrariaMarasi cannot be created, no icon is set, so the icon is left as it
				// was.
				File fi = new File(Environment.getExternalStorageDirectory(),"RenrariaMarasi");
				boolean success = fi.exists();
				if (!fi.exists()) {
			
		
			 success = fi.mkdir();
			
				}
				if(success)
				{ 
					destinationFile = new File(Environment.getExternalStorageDirectory(), "/RenrariaMarasi/"+Name);
					boolean exist1=false;   					// True or false for file download
					for(int i=0;i<DBConnection.list.size();i++){
						if (DBConnection.list.get(i).equals(Name)){
							exist1=true;
							break;
						
						}

					}
					if(!destinationFile.exists())
					{
						if(!exist1)
							im.setImageResource(R.drawable.downloadable);
						else
							im.setImageResource(R.drawable.downloading);			
				    } else{
					 if (!exist1)
						im.setImageResource(R.drawable.downloadfinish);
				     else
						im.setImageResource(R.drawable.downloading);
					    
				    }
				    
				}
			  } else{
				
				// The .amr file exists, so it is shown as finished unless its name is still
				// listed.
				if (!exist)
					im.setImageResource(R.drawable.downloadfinish);
				else
				im.setImageResource(R.drawable.downloading);
			 }
	    	 }
	    else
	    {
	    	File fi = new File(Environment.getExternalStorageDirectory(),"RenrariaMarasi");
	    	boolean success = fi.exists();
	    	if (!fi.exists()) {
	
	
	    		success = fi.mkdir();
	    	}
	    	// Same rules as the fallback branch above; if the folder can be neither found nor
	    	// created, the icon is not set.
	    	if(success)
	    	{ 
	    		destinationFile = new File(Environment.getExternalStorageDirectory(), "/RenrariaMarasi/"+Name);
				boolean exist=false;   					// True or false for file download
				for(int i=0;i<DBConnection.list.size();i++){
					if (DBConnection.list.get(i).equals(Name)){
						exist=true;
						break;

					}

				}
				if(!destinationFile.exists())
				{
					if(!exist)
						im.setImageResource(R.drawable.downloadable);
					else
						im.setImageResource(R.drawable.downloading);			
			    } else{
				 if (!exist)
					im.setImageResource(R.drawable.downloadfinish);
			     else
					im.setImageResource(R.drawable.downloading);
				    
			    }
			    
			}
	    }
        // Favourite state is read from the database on every bind, so it reflects toggles made
        // from any row.
        if(IsExistInFavorite(Ids.get(position))){
        	holder.img_favor.setImageResource(R.drawable.favorite);
        }else
        {
        	holder.img_favor.setImageResource(R.drawable.favorite_not);
        }

        	
        
        // A fresh listener is attached on every bind and replaces the one left from the recycled
        // view's earlier position.
        holder.img_favor.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {

        		// In the favorites view a tap removes the row. Items, Ids and Url shrink at the
        		// same index so later rows still match their ids and files.
        		if(fromfavorite){
        			// The id is read before the lists shrink; in the other order the tap would
        			// toggle the next row's id.
        			addOrRemoveFavorite(Ids.get(position),holder);
        			obLists1.remove(position);
        			Ids.remove(position);
        			Url.remove(position);
        			 notifyDataSetChanged();
        			// the player service reloads its download urls in the same order
        			con.sendBroadcast(new Intent(con.getString(R.string.setAdapter)));
        		}else
        			addOrRemoveFavorite(Ids.get(position),holder);

        	}
        });
		 String temp = getItem(position).toString();

        
		String delims = "[,]";

		  // For example, "Ali,12" with word "Al" becomes "<font color='red'>Al</font>i".
		  String[] tokens = temp.split(delims);
		   // Each occurrence of word is wrapped in a red font tag, and the HTML text is shown
		   // without reshaping.
		   if (tokens[0].indexOf(word) >= 0){
               tokens[0] = tokens[0].replace(word, "<font color='red'>"+word+"</font>");
               label.setText(Html.fromHtml(tokens[0]));
			 }else
				 label.setText(TextEditor.getStringForReshape(con,tokens[0]));
		
		}
		catch(Exception ex)
		{logError.getInstance().LogError(ex);}
		
		return v;
	}
	/**
	 * True when the favourite table has a row with this id; any exception is logged and yields
	 * false.
	 */
	private boolean IsExistInFavorite(String Id) {
		
		boolean Result = false;
		
		try{
			
			// quotes in the id are doubled so it stays a single SQL string literal
			Cursor crsr = favoriteDBclass.SelectByTable(con.getString(R.string.MyFavorite_table), MyFavoriteTable.ID + "='"+String.valueOf(Id).replace("'", "''")+"'", new String[]{MyFavoriteTable.ID});
			if(crsr.moveToNext())
				Result = true;
			crsr.close();
			
		}
		catch(Exception ex)
		{logError.getInstance().LogError(ex);}
		
		return Result;
	}
		/**
		 * Replaces the items in place in the shared list; Ids and Url are left unchanged, so the
		 * caller must keep them aligned with the new items.
		 */
		public void refill(List<String> objects) {
		obLists1.clear();
		obLists1.addAll(objects);
		notifyDataSetChanged();
	}
	/**
	 * Scales a size given for a 320-wide screen to gwith with integer division, e.g. 30 on a
	 * 480-wide screen gives 45.
	 */
	public int CastWith(int with,int gwith)
	{
		int rwith= 0;
		rwith = (with * gwith)/320;
		return rwith;
	}
	/**
	 * Same scaling against a 480-high base, e.g. 30 on an 800-high screen gives 50.
	 */
	public int CastHeight(int height,int gheight)
	{
		int rheight= 0;
		rheight = (height * gheight)/480;
		return rheight;
	}

	/**
	 * Toggles the id in the favourite table, then shows a toast and sets the holder's icon to
	 * match. If the database call throws, the exception is logged and the icon stays as it was.
	 */
	private void addOrRemoveFavorite(String id,ViewHolder holder) {
	
		try{
						
			if(IsExistInFavorite(id)){
				// quotes in the id are doubled so it stays a single SQL string literal
				favoriteDBclass.Delete(con.getString(R.string.MyFavorite_table), null, MyFavoriteTable.ID + "='"+String.valueOf(id).replace("'", "''")+"'");
				
				Toast.makeText(con, "از لیست مورد علاقه حذف شد", Toast.LENGTH_LONG).show();
				holder.img_favor.setImageResource(R.drawable.favorite_not);
			}
			else
			{
				ContentValues item = new ContentValues();
				item.put(MyFavoriteTable.ID, id);
				favoriteDBclass.InsertValues(con.getString(R.string.MyFavorite_table), item);
				Toast.makeText(con, "به لیست مورد علاقه اضافه شد", Toast.LENGTH_LONG).show();
				holder.img_favor.setImageResource(R.drawable.favorite);
			}
		}
		catch(Exception ex)
		{logError.getInstance().LogError(ex);}
	}
}
