/*
 * Shows two parallel string lists as rows of two texts, taking the label from info and the value
 * from dati at the same index. The row count comes from info alone, so dati must hold at least as
 * many entries or getView throws. Rows are recycled through a ViewHolder that caches the two
 * TextViews.
 */
package it.rs.politicafacile.PoliticiUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.rs.politicafacile.R;

import java.util.ArrayList;

public class PoliticiDialogListAdapter extends ArrayAdapter<String> {
    
	private static final int layout = R.layout.due_items_lista;
	Context context;
	private static final int testo1 = R.id.due_item_lista_testo1;
	private static final int testo2 = R.id.due_item_lista_testo2;
	ArrayList<String> info;
	ArrayList<String> dati;
	
	public PoliticiDialogListAdapter(Context context, ArrayList<String> info, ArrayList<String> dati){
		// The base class is given no items; getCount and getView below replace its own list
		// handling, so the id passed here is not used to build rows.
		super(context,testo1);
		this.context = context;
		this.info = info;
		this.dati = dati;
	}
	
	@Override
	public int getCount() {
		return info.size();
	}
	
	private class ViewHolder {
        public TextView text1;
        public TextView text2;
    }
	     
	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the cached holder
        // avoids repeated findViewById lookups.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(layout, null);
            // Creo il ViewHolder
            holder = new ViewHolder();
            holder.text1 = (TextView) view.findViewById(testo1);
            holder.text2 = (TextView) view.findViewById(testo2);
            view.setTag(holder);
        } else {
            // faccio il recycle del view holder
            holder = (ViewHolder) view.getTag();
        }
        
        //Prendo i dati dall'array list
        String str1 = info.get(pos);
        // Throws IndexOutOfBoundsException if dati is shorter than info.
        String str2 = dati.get(pos);
        
        //E li metto nei vari campi
        holder.text1.setText(str1);
        holder.text2.setText(str2);
        
		return view;
	}

}
