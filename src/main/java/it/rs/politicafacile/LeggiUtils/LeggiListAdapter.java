/*
 * Shows law titles and descriptions in two-line rows. While showScaricato is true, it marks a row
 * with a "Scaricato" badge when a PDF named after the MD5 of that row's link exists in
 * PoliticaFacile/ProgettiLegge on external storage. When it finds such a file, it also records the
 * law in LeggiDB. titoli, desc and links are parallel lists read by position, and the row count
 * comes from titoli.
 */
package it.rs.politicafacile.LeggiUtils;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import it.rs.politicafacile.R;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.io.File;
import java.util.ArrayList;

public class LeggiListAdapter extends ArrayAdapter<String> {
	
	Context context;
	ArrayList<String> titoli;
	ArrayList<String> desc;
	ArrayList<String> links;
	String path;
	private boolean showScaricato = true;
	private static final int layout = R.layout.due_items_lista;
	private static final int testo1 = R.id.due_item_lista_testo1;
	private static final int testo2 = R.id.due_item_lista_testo2;
	private static final int badgeholder = R.id.due_item_lista_badgeholder;
 	
	public LeggiListAdapter(Context context,
			ArrayList<String> titoli,
			ArrayList<String> descrizioni,
			ArrayList<String> links) {
		super(context, testo1);
		this.context = context;
		this.titoli = titoli;
		this.desc = descrizioni;
		this.links = links;
		// The storage path is computed once, at construction.
		this.path = Environment.getExternalStorageDirectory().getPath()+"/PoliticaFacile/ProgettiLegge";
	}

	@Override
	public int getCount() {
		return this.titoli.size();
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		View row = view;
			
		ViewHolder hold;
		
		if (row == null) {				
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(layout, null);
			
			hold = new ViewHolder();
			
			hold.text1 = (TextView)row.findViewById(testo1);
			hold.text2 = (TextView)row.findViewById(testo2);
			hold.badge_holder = (TextView)row.findViewById(badgeholder);
			
			hold.badge_holder.setText("");
			// The badge is created once per new row and attached to badge_holder. Recycled rows
			// reuse it through the ViewHolder tag.
			hold.badge = new BadgeView(this.context, hold.badge_holder);
			hold.badge.setText("Scaricato");
			hold.badge.setTextColor(Color.DKGRAY);	
			hold.badge.setBackgroundColor(Color.GRAY);
					
			row.setTag(hold);
		}
		else {
			hold = (ViewHolder)row.getTag();
		}
		
		hold.text1.setText(this.titoli.get(pos));
		hold.text2.setText(this.desc.get(pos));
			
		// Every branch sets the badge and holder visibility explicitly, because a recycled row
		// would otherwise keep the badge state of the position it last showed.
		if(showScaricato) {
			// The same hash serves as the file name and as the LeggiDB key, so a link hashing to h
			// maps to path/h.pdf and to a row with hash h.
			String md5 = GeneralUtil.md5(links.get(pos));
			File dir = new File(this.path);
			// Creates the folder if it is missing; the result is ignored.
			dir.mkdirs();
			String nome_file = this.path + "/" + md5 + ".pdf";
			File file = new File(nome_file);
			if (file.exists()){
				LeggiDB db = new LeggiDB(context);
				db.open();
				// The existLegge check keeps a single record per hash, even though this runs each
				// time the row is redrawn.
				if(!db.existLegge(md5)) db.insertLegge(titoli.get(pos), desc.get(pos), md5);
				db.close();
				hold.badge.show();
				hold.badge_holder.setVisibility(View.VISIBLE);
			} 
			else{
				hold.badge.hide();
				hold.badge_holder.setVisibility(View.GONE);
			}
		}
		else{
			hold.badge.hide();
			hold.badge_holder.setVisibility(View.GONE);
		}
		return row;
	}
	
	/** Viewholder */
	private class ViewHolder {
		public TextView text1;
		public TextView text2;
		public TextView badge_holder;
		public BadgeView badge;
	}
	
	/**
	 * showScaricato is read inside getView, so rows already drawn keep their badge until they are
	 * redrawn.
	 */
	public void setShowScaricato(boolean show){
		this.showScaricato = show;
	}

}
