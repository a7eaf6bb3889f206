/*
 * Settings screen with a fixed list of five entries, built by CaricaLista, whose click position
 * picks a handler. Three entries open single-choice dialogs that preselect and store an int shared
 * preference under "effetto_scorrimento", "metodo_giornali" or "salva_politici". One clears the
 * image loader caches, and the last shows a credits list in a dialog. Entry order in CaricaLista
 * must match the switch in the click listener.
 */
package it.rs.politicafacile;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.rs.politicafacile.ImpostazioniUtils.ImpostazioniListAdapter;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.util.ArrayList;

public class ImpostazioniActivity extends SherlockActivity {

	ImpostazioniListAdapter ad;
	ListView lista;
	GeneralUtil util;
	ActionBar actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impostazioni);

		util = new GeneralUtil(this);

		/** Gestione della LISTA e impostazione barra in alto **/

		actionbar = util.getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);

		/** Gestione parte logica **/

		// Prendo la lista del layout xml
		lista = (ListView) findViewById(R.id.impostazioni_lista);

		lista.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// pos follows insertion order in CaricaLista; moving an entry there means
				// renumbering these cases.
				switch (pos) {
				case 0:
					EffettoScorrimento();
					break;
				case 1:
					MetodoGiornali();
					break;
				case 2:
					SalvaPolitici();
					break;
				case 3:
					CancellaCacheImmagini();
					break;
				case 4:
					About();
					break;
				default:
					break;
				}
			}

		});

		CaricaLista();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu is empty and only the home
		// button acts.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Comandi/cose in caso di premuta di un elemento del menu
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	private void CaricaLista() {
		ArrayList<String> titoli = new ArrayList<String>();
		ArrayList<String> desc = new ArrayList<String>();

		titoli.add("Effetto di scorrimento");
		desc.add("Seleziona l'effetto da usare nel passaggio tra i vari giornali");

		titoli.add("Metodo di caricamento dei giornali");
		desc.add("Seleziona tra Scarica tutti e Scarica a richiesta");

		titoli.add("Salva politici nel DB");
		desc.add("Scegli se salvare le informazioni sui politici per la visualizzazione offline");

		titoli.add("Cancella cache immagini");
		desc.add("Cancella adesso la cache delle immagini dei giornali");
		
		titoli.add("About");
		desc.add("Visualizza le licenze dell'app");

		// titoli and desc are paired by index, one title and description per row.
		ad = new ImpostazioniListAdapter(this, titoli, desc);
		lista.setAdapter(ad);
	}

	private void EffettoScorrimento() {

		AlertDialog.Builder abuild = new Builder(this);

		abuild.setCancelable(true);
		abuild.setTitle("Scegli effetto...");

		// The stored number is the position in this array, so reordering items changes what values
		// already saved select.
		CharSequence[] items = { "Default", "Tablet", "Cubo (interno)",
				"Cubo (esterno)", "Capovolgi (verticale)",
				"Capovolgi (orizzontale)", "Zoom", "Ruota (alto)",
				"Ruota (basso)", "Fisarmonica" };

		// The current stored value is preselected; a tap closes the dialog and saves at once, with
		// no confirm button.
		abuild.setSingleChoiceItems(items,
				util.getSharedPrefInt("effetto_scorrimento"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int n) {
						dialog.dismiss();
						util.insertSharedPrefInt("effetto_scorrimento", n);
					}
				});

		AlertDialog dialog = abuild.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	private void MetodoGiornali() {

		AlertDialog.Builder abuild = new Builder(this);

		abuild.setCancelable(true);
		abuild.setTitle("Scegli metodo...");

		// Stored as 0 for downloading all and 1 for loading on request.
		CharSequence[] items = { "Scarica tutti",
				"Scarica a richiesta (pulsante ricarica)" };

		abuild.setSingleChoiceItems(items,
				util.getSharedPrefInt("metodo_giornali"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int n) {
						dialog.dismiss();
						util.insertSharedPrefInt("metodo_giornali", n);
					}
				});

		AlertDialog dialog = abuild.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	private void SalvaPolitici() {

		AlertDialog.Builder abuild = new Builder(this);

		abuild.setCancelable(true);
		abuild.setTitle("Scegli...");

		// Stored as 0 to save offline and 1 to download fresh each time.
		CharSequence[] items = { "Salva per visualizzazione offline",
				"Non salvare (scarica aggiornati ogni volta)" };

		abuild.setSingleChoiceItems(items,
				util.getSharedPrefInt("salva_politici"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int n) {
						dialog.dismiss();
						util.insertSharedPrefInt("salva_politici", n);
					}
				});

		AlertDialog dialog = abuild.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	private void CancellaCacheImmagini() {
		// Empties both the disk and the memory cache at once, with no confirmation.
		GeneralUtil.getImageLoader(this).clearDiscCache();
		GeneralUtil.getImageLoader(this).clearMemoryCache();
	}

	/**
	 * Credits dialog built from the same adapter as the settings list; tapping any row simply
	 * closes it.
	 */
	private void About() {

		AlertDialog.Builder abuild = new Builder(this);

		abuild.setCancelable(true);
		abuild.setTitle("About");
		
		ArrayList<String> titoli = new ArrayList<String>();
		ArrayList<String> desc = new ArrayList<String>();

		titoli.add("Sviluppata da Mario Rossi");
		desc.add("");
		
		// An empty title and description make a blank spacer row.
		titoli.add("");
		desc.add("");
		
		titoli.add("ActionBarSherlock");
		desc.add("Jake Wharton");
		
		titoli.add("ViewPagerIndicator");
		desc.add("Jake Wharton");
		
		titoli.add("ViewPagerIndicator");
		desc.add("Jake Wharton");
		
		titoli.add("SlidingMenu");
		desc.add("jfeinstein10");
		
		titoli.add("JazzyViewPager");
		desc.add("jfeinstein10");
		
		titoli.add("ViewBadger");
		desc.add("jgilfelt");
		
		titoli.add("ShowcaseView");
		desc.add("Espiandev");
		
		titoli.add("ViewPagerIndicator");
		desc.add("Jake Wharton");
		
		titoli.add("UniversalImageLoader");
		desc.add("nostra13");
		
		titoli.add("Jsoup");
		desc.add("Jsoup team");

		ImpostazioniListAdapter about = new ImpostazioniListAdapter(this, titoli, desc);
		
		abuild.setAdapter(about,new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = abuild.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}
	
}
