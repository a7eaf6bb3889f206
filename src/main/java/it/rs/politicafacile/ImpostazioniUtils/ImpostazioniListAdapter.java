/*
 * Turns two parallel string lists, titles and descriptions, into rows of a two-line layout. New
 * rows are inflated once and keep their TextViews in a ViewHolder stored as the view's tag.
 * Recycled rows get those views back from the tag. The row count comes from titoli only, so desc
 * needs at least as many entries.
 */
package it.rs.politicafacile.ImpostazioniUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.rs.politicafacile.R;

import java.util.ArrayList;

public class ImpostazioniListAdapter extends ArrayAdapter<String>{
	
	Context context;
	ArrayList<String> titoli;
	ArrayList<String> desc;
	private static final int layout = R.layout.due_items_lista;
	private static final int testo1 = R.id.due_item_lista_testo1;
	private static final int testo2 = R.id.due_item_lista_testo2;
	
	public ImpostazioniListAdapter(Context context, ArrayList<String> titoli, ArrayList<String> descrizioni) {
		// The superclass's own item list is never filled, so the overridden getCount and getView,
		// which read titoli and desc, drive the list.
		super(context, testo1);
		this.context = context;
		this.titoli = titoli;
		this.desc = descrizioni;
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
			
			row.setTag(hold);
		}
		else {
			hold = (ViewHolder)row.getTag();
		}
		// Text appearances are reapplied on every call, so recycled rows get the same styling as
		// new ones.
		hold.text1.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
		hold.text2.setTextAppearance(this.context, android.R.style.TextAppearance_Small);
		
		hold.text1.setText(this.titoli.get(pos));
		hold.text2.setText(this.desc.get(pos));
		
		return row;
	}
	
	/** Viewholder */
	private class ViewHolder {
		public TextView text1;
		public TextView text2;
	}

}
