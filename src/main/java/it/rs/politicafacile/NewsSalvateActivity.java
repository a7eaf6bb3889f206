/*
 * Lists the titles of saved articles read from NewsDB. titoli and hashes are kept as parallel
 * lists indexed by list position. Tapping an item opens a dialog: "Visualizza" opens
 * ArticoloActivity with that hash and title. "Elimina" deletes the database row and the article's
 * file and folder under external storage, reloads both lists from the database and refreshes the
 * adapter. The database is opened only around each use and closed afterwards.
 */
package it.rs.politicafacile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.rs.politicafacile.NewsUtils.NewsDB;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.io.File;
import java.util.ArrayList;

public class NewsSalvateActivity extends SherlockActivity {

	ActionBar actionbar;
	GeneralUtil util;
	NewsDB db;
	ListView lista;
	/**
	 * Entry i of titoli and entry i of hashes describe the same news. The adapter wraps titoli
	 * itself, so refilling it and calling notifyDataSetChanged updates the list.
	 */
	ArrayList<String> titoli, hashes;
	ArrayAdapter<String> ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_salvate);
		
		util = new GeneralUtil(this);
		
		actionbar = util.getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		lista = (ListView) findViewById(R.id.news_salvate_lista);
		titoli = new ArrayList<String>();
		hashes = new ArrayList<String>();
		
		db = new NewsDB(this);
		db.open();
		
		
		Cursor c = db.fetchNews();
		
		// A null or empty cursor leaves both lists empty. moveToFirst is needed before the
		// do-while reads its first row.
		if(c != null && c.getCount() > 0) {
			c.moveToFirst();
			
			do {
				
				String titolo = c.getString(c.getColumnIndex("titolo"));
				String hash = c.getString(c.getColumnIndex("hash"));
				titoli.add(titolo);
				hashes.add(hash);
				
				
			} while(c.moveToNext());
			
		}
		if(c != null) c.close();
		db.close();
		
		
		ad = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, titoli);
		lista.setAdapter(ad);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int pos,
					long arg3) {
				
				AlertDialog.Builder abuild = new AlertDialog.Builder(NewsSalvateActivity.this);
				abuild.setCancelable(true);
				abuild.setTitle("");
				abuild.setMessage("Vuoi visualizzare o eliminare la news?");
				
				
				abuild.setPositiveButton("Visualizza", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0,
							int arg1) {
						
						Intent i = new Intent();
						i.setClass(NewsSalvateActivity.this, ArticoloActivity.class);
						i.putExtra("da_hash", true);
						// pos is captured when the item is clicked and read from the lists when
						// the button is pressed.
						i.putExtra("hash", hashes.get(pos));
						i.putExtra("titolo", titoli.get(pos));
						
						startActivity(i);
						
					}
					
				});
				
				abuild.setNegativeButton("Elimina", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0,
							int arg1) {
						
						db.open();
						db.deleteNews(hashes.get(pos));
						
						// removes the saved article file and its folder
						String path = Environment.getExternalStorageDirectory().getPath();
						// The resulting path is <external storage>/PoliticaFacile/Articoli/<hash>.
						path += "/PoliticaFacile/Articoli/" + hashes.get(pos);
						
						File xml = new File(path + "/articolo.xml");
						
						if(xml.exists())
							xml.delete();
						
						
						File dir = new File(path);
						
						
						
						// File.delete removes a directory only when it is empty, so the folder
						// goes only if articolo.xml was its sole content.
						if(dir.exists())
							dir.delete();
						
						// Both lists are rebuilt from the database instead of removing entry pos,
						// which keeps them aligned with the database order.
						titoli.clear();
						hashes.clear();
						
						Cursor c = db.fetchNews();
						if(c != null && c.getCount() > 0) {
							c.moveToFirst();
							do {
								String titolo = c.getString(c.getColumnIndex("titolo"));
								String hash = c.getString(c.getColumnIndex("hash"));
								titoli.add(titolo);
								hashes.add(hash);
							} while(c.moveToNext());
						}
						if(c != null) c.close();
						
						ad.notifyDataSetChanged();
						
						db.close();
						
					}
				});
				
				Dialog d = abuild.create();
				d.show();
				
			}
			
		});
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        // Returns true without inflating anything, so the menu has no items.
        return true;
        
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem i) {
		
		
		if(i.getItemId() == android.R.id.home) {
			
			finish();
			
		}
		
		return super.onOptionsItemSelected(i);
		
	}


}
