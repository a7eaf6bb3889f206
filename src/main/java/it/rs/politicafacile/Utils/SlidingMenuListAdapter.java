package it.rs.politicafacile.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Adapter delle voci dello sliding menu:
// testo bianco, leggibile sul grigio scuro del menu

public class SlidingMenuListAdapter extends ArrayAdapter<String> {
	
	/**
	 * Id of the row's TextView; findViewById also finds the row itself when it is that TextView,
	 * as with simple_list_item_1.
	 */
	private final int idTesto;
	
	public SlidingMenuListAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId, objects);
		idTesto = textViewResourceId;
	}
	
	public SlidingMenuListAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
		super(context, resource, textViewResourceId, objects);
		idTesto = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View riga = super.getView(position, convertView, parent);
		View testo = riga.findViewById(idTesto);
		if (testo instanceof TextView) ((TextView) testo).setTextColor(Color.WHITE);
		return riga;
	}
}
