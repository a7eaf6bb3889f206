/*
 * Lists Politico objects, one row per politician with the name and the short line from getInfo.
 * The order is only a view over the shared list: with ORDINE_ZA, position p shows the item at
 * size-1-p, and the list itself is never reordered. Rows are recycled through a ViewHolder.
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

public class PoliticiListAdapter extends ArrayAdapter<String> {
    
	private static int resource = R.layout.politici_item_lista;
	private LayoutInflater inflater;
	Context context;
	ArrayList<Politico> politici;
	public static final int ORDINE_AZ = 0;
	public static final int ORDINE_ZA = 1;
	/**
	 * Defaults to the list's own order until setOrdine is called.
	 */
	private int ORDINE = ORDINE_AZ;
	
	public PoliticiListAdapter(Context context, ArrayList<Politico> politici){
		super(context,resource);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.politici = politici;
	}
	
	@Override
	public int getCount() {
		return politici.size();
	}
	
	private static class ViewHolder {
        public TextView nome;
        public TextView info;
    }
	     
	@Override
	public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        
        Politico pol = politici.get(position);
        
		// Reverses by index, e.g. with 5 items position 0 shows index 4 and position 4 shows index
		// 0.
		if (ORDINE == ORDINE_ZA) pol = politici.get(politici.size()-1-position);
        if (v == null) {
            // Inflating against the parent with attach false keeps the row layout params from the
            // XML without adding the view twice.
            v = inflater.inflate(resource, parent, false);
            // Creo il ViewHolder
            holder = new ViewHolder();
            holder.nome = (TextView) v.findViewById(R.id.politici_item_lista_nome);
            holder.info = (TextView) v.findViewById(R.id.politici_item_lista_info);
            v.setTag(holder);
        } else {
            // faccio il recycle del view holder
            holder = (ViewHolder) v.getTag();
        }
        
        //E li metto nei vari campi
        holder.nome.setText(pol.getNome());
        // getInfo joins age, title of study and profession with " - ".
        holder.info.setText(pol.getInfo());
        
        return v;
	}

	/**
	 * No refresh is triggered here; the new order shows only as rows are next drawn.
	 */
	public void setOrdine(int ordine) {
		this.ORDINE = ordine;
	}

}
