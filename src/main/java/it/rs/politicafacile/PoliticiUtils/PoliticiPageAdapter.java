/*
 * Feeds a JazzyViewPager with one ListView per chamber, position 0 for the Camera and 1 for the
 * Senato. Each page's data comes from getArrayList, which returns the search results when a search
 * is active for that chamber and the full list otherwise. Tapping a row opens a dialog with the
 * politician's eight fields and a share button. Because getItemPosition always returns
 * POSITION_NONE, setArrayList, setOrdine, Cerca and AnnullaRicerca show up only when the caller
 * calls notifyDataSetChanged and the pages are rebuilt.
 */
package it.rs.politicafacile.PoliticiUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import it.rs.politicafacile.R;

import java.util.ArrayList;

public class PoliticiPageAdapter extends PagerAdapter {

	/*Variabili*/
	Activity activity;
	LayoutInflater inflater;
	ArrayList<String> intestazioni;
	ArrayList<Politico> camera;
	ArrayList<Politico> senato;
	ArrayList<Politico> trovati_camera;
	ArrayList<Politico> trovati_senato;
	/**
	 * One dialog is shared by all pages, so at most one is kept open.
	 */
	Dialog dialog;
	/**
	 * Per-chamber flags telling getArrayList to serve trovati_* in place of the full list.
	 */
	private boolean ricerca_camera = false;
	private boolean ricerca_senato = false;
	private JazzyViewPager viewpager;
	/**
	 * Copied into each new list adapter and also read by the click handler to map a row back to
	 * its list index.
	 */
	private int ORDINE_LISTA = PoliticiListAdapter.ORDINE_AZ;
	
	/*Costanti*/
	public static final int POS_CAMERA = 0;
	public static final int POS_SENATO = 1;
	
	public PoliticiPageAdapter(Activity act, JazzyViewPager viewpager, ArrayList<String> intestazioni){
		
		//Copio i referimenti
		this.viewpager = viewpager;
		this.activity = act;
		this.intestazioni = intestazioni;
		
		//Inizializzo le liste
		camera = new ArrayList<Politico>();
		senato = new ArrayList<Politico>();
		trovati_camera = new ArrayList<Politico>();
		trovati_senato = new ArrayList<Politico>();
		
	}
	
	@Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // which rebuilds lists with the current data and order.
        return PagerAdapter.POSITION_NONE;
    }

	@Override
	public int getCount() {		
		// Only positions 0 and 1 map to data, so intestazioni must hold at most two entries or
		// getArrayList returns null for the extra pages.
		return intestazioni.size();
	}

	@Override
	public Object instantiateItem(View collection, final int position) {

		//Creo la lista
        ListView lista = new ListView(activity);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        lista.setLayoutParams(p);
        lista.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lista.setDividerHeight(1);
        lista.setFastScrollEnabled(true);
        
        //Setto la funzione di creazione del dialog
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
        	
        	//Controllo se il dialog è già aperto
        	if (dialog != null) dialog.dismiss();
        	
	        //Prendo il politico selezionato
	        if (ORDINE_LISTA == PoliticiListAdapter.ORDINE_ZA) pos = getArrayList(position).size() - 1 - pos;
	        // Just above, any open dialog is closed and, under ORDINE_ZA, the tapped row is mapped
	        // back, e.g. 10 items and row 0 gives index 9, matching what PoliticiListAdapter
	        // displayed.
	        final Politico pol = getArrayList(position).get(pos);
	        
			//dialog
			dialog = new Dialog(activity);
			
			//Rimuovo il titolo
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        //Setto il layout
	        dialog.setContentView(R.layout.politici_dialog_layout);
	        
	        //Prendo un riferimento allo Chiudi
	        Button chiudi = (Button) dialog.findViewById(R.id.politici_dialog_layout_chiudi);
	        // Both buttons come from the dialog layout, so its ids must exist there or the
	        // listeners below get a null view.
	        Button share = (Button) dialog.findViewById(R.id.politici_dialog_layout_share);
	        
	        //Setto le listeners dei bottoni
	        chiudi.setOnClickListener(new View.OnClickListener() {

		         @Override
		         public void onClick(View arg0) {
		              dialog.dismiss();
		         }
		    });
	        share.setOnClickListener(new View.OnClickListener() {

		         @Override
		         public void onClick(View v) {
		        	 Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		        	 shareIntent.setType("text/*");
		        	 shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Mi sono appena informato su " + pol.getNome());
		        	 // The share text is the full field dump; the dialog is dismissed before the
		        	 // chooser starts.
		        	 shareIntent.putExtra(Intent.EXTRA_TEXT, pol.getInfoComplete());
		        	 dialog.dismiss();
		        	 activity.startActivity(Intent.createChooser(shareIntent, "Condividi con..."));
		         }
		    });
	        
	        //Prendo un riferimento alla lista
	        ListView dlista = (ListView) dialog.findViewById(R.id.politici_dialog_layout_lista);
	        
	        //Setto lo sfondo bianco
	        dlista.setBackgroundColor(Color.WHITE);
        	// Tapping any detail row simply closes the dialog.
        	dlista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					//Chiudo il dialog se è aperto
		        	if (dialog != null) dialog.dismiss();
				}
        		
        	});
	        
	        //Preparo le spiegazioni
	        ArrayList<String> spiega = new ArrayList<String>();
	        // These eight labels must follow the order of Politico.getArrayList, since the dialog
	        // adapter pairs them by index.
	        spiega.add("Cognome e Nome");
	        spiega.add("Sesso");
	        spiega.add("Età");
	        spiega.add("Professione");
	        spiega.add("Titolo di studio");
	        spiega.add("Lista");
	        spiega.add("Gruppo");
	        spiega.add("Incarichi");
	        
	        //Preparo le informazioni
	        PoliticiDialogListAdapter ad = new PoliticiDialogListAdapter(activity, spiega, pol.getArrayList());
	        
	        //E le metto nella lista
	        dlista.setAdapter(ad);
	        	
	        dialog.setCancelable(true);
	        // The dialog can be closed with back or by tapping outside, besides the Chiudi button.
	        dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			}
        });
        
        // The adapter gets the live list reference, so it shows whatever getArrayList returns for
        // this page, search results included.
        PoliticiListAdapter ad = new PoliticiListAdapter(activity, getArrayList(position));
        ad.setOrdine(ORDINE_LISTA);
        lista.setAdapter(ad);
        
        ((ViewPager) collection).addView(lista,0);
        // Registers the view so JazzyViewPager can find the page at this position.
        viewpager.setObjectForPosition(lista, position);
        
        return lista;
	}

	@Override
	public void destroyItem(View arg0, int pos, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are the ListViews themselves, so identity comparison is enough.
		return arg0 == ((View) arg1);
	}

	@Override
	public Parcelable saveState() {
		// No state is saved; pages are rebuilt from the lists.
		return null;
	}
	
	
	
	@Override
	public CharSequence getPageTitle(int position){
		return intestazioni.get(position);
	}
		
	/**
	 * Positions other than POS_CAMERA and POS_SENATO get null.
	 */
	private ArrayList<Politico> getArrayList(int position){
		
		if (position == POS_CAMERA){
			if (ricerca_camera) return trovati_camera;
			return camera;
		}
		
		if (position == POS_SENATO){
			if (ricerca_senato) return trovati_senato;
			return senato;
		}
		
		return null;
	}
	
	/**
	 * Search always runs on the full lists, so a new search never narrows the previous results.
	 */
	private ArrayList<Politico> getArrayListPerRicerca(int position){
		
		if (position == POS_CAMERA) return camera;
		if (position == POS_SENATO) return senato;
		
		return null;
	}
	
	/**
	 * Replaces the reference; search results already in trovati_* stay until the next Cerca or
	 * AnnullaRicerca.
	 */
	public void setArrayList(int position, ArrayList<Politico> politici){
		if (position == POS_CAMERA) camera = politici;
		if (position == POS_SENATO) senato = politici;
	}
	
	/*Prende un ordine e lo passa al prossimo adapter*/
	public void setOrdine(int ordine){
		ORDINE_LISTA = ordine;
	}
	
	/**
	 * clear() empties the same object that was handed to setArrayList, so the caller's list is
	 * emptied too.
	 */
	public void cancellaPolitici(int position){
		if (position == POS_CAMERA) camera.clear();
		if (position == POS_SENATO) senato.clear();
	}
	
	/**
	 * pos must be POS_CAMERA or POS_SENATO, otherwise pol is null and the loop throws; the flag is
	 * set before matching, so that chamber shows only the results from now on.
	 */
	public void Cerca(int pos, String trova){
		
		//Prendo la parte giusta
		ArrayList<Politico> pol = getArrayListPerRicerca(pos);
		
		//Setto la ricerca
		if (pos == POS_CAMERA) ricerca_camera = true;
		if (pos == POS_SENATO) ricerca_senato = true;
		
		//Cancello i vecchi trovati
		if (pos == POS_CAMERA) trovati_camera.clear();
		if (pos == POS_SENATO) trovati_senato.clear();
		
		//Controllo
		for(int i=0;i<pol.size();i++){
			// Politico.Cerca matches a case-insensitive substring of any field, so a search for
			// "avv" keeps everyone with that text in name, profession, group or any other field.
			if (pol.get(i).Cerca(trova)){
				if (pos == POS_CAMERA) trovati_camera.add(pol.get(i));
				if (pos == POS_SENATO) trovati_senato.add(pol.get(i));
			}
		}
	}
	
	/**
	 * Ends the search for both chambers at once.
	 */
	public void AnnullaRicerca(){
		trovati_camera.clear();
		trovati_senato.clear();
		ricerca_camera = false;
		ricerca_senato = false;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Politico> getCamera(){
		return camera;
	}
	
	public ArrayList<Politico> getSenato(){
		return senato;
	}
}
