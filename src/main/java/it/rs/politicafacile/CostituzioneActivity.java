/*
 * Shows the articles of the Italian Constitution, loaded from a local database, as a list that can
 * be narrowed by category (from the sliding side menu), by favourites or by a text search, and
 * flips to an article's full text. The boolean fields mostra_articolo, mostra_preferiti and
 * mostra_ricerca, plus ultima_cat, record which screen is visible. They pick the options menu in
 * onPrepareOptionsMenu and the target of GestioneIndietro for back and up. Each screen change runs
 * two chained Rotate3dAnimation halves on the layout, swapping content at the midpoint. On first
 * launch a chain of ShowcaseView steps runs, and AzioneNormale swallows user actions to advance
 * it.
 */
package it.rs.politicafacile;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.slidingmenu.lib.SlidingMenu;

import it.rs.politicafacile.CostituzioneUtils.DatabaseCostituzioneAdapter;
import it.rs.politicafacile.Utils.GeneralUtil;
import it.rs.politicafacile.Utils.Rotate3dAnimation;

import java.util.ArrayList;

public class CostituzioneActivity extends SherlockActivity
{
	ListView lista;
	ScrollView scrollview;
	/**
	 * Labels of the form "Articolo N" shown by ad; the adapter wraps this same list object, so it
	 * is cleared and refilled in place and then ad.notifyDataSetChanged is called.
	 */
	ArrayList<String> lista_articoli;
	/**
	 * Article texts in cursor order; MostraArticolo reads the text of "Articolo N" at index N-1,
	 * so the database ids must run 1, 2, 3… in that order.
	 */
	ArrayList<String> lista_testi;
	ArrayAdapter<String> ad; //Arrayadapter x la listview
	ActionBar actionbar;
	LinearLayout layout;
	GeneralUtil util;
	TextView n_art, testo_art;
	SlidingMenu slidingmenu; //Menu laterale sinistro
	/**
	 * True while the scroll view with one article's text replaces the list; drives the star/share
	 * menus, hides the search item and steers GestioneIndietro.
	 */
	boolean mostra_articolo = false;
	/**
	 * Chooses between the "already favourite" and "not favourite" star menu while an article is
	 * shown.
	 */
	boolean articolo_preferito = false;
	boolean mostra_preferiti = false;
	boolean mostra_ricerca = false;
	/**
	 * True while the first-run tour is active; AzioneNormale then blocks every action and the
	 * search item is disabled.
	 */
	boolean prima_volta = true;
	private static final int DURATA_ANIMAZIONE = 300;
	/**
	 * Half the screen width in pixels, used as the pivot of every flip; a 720-pixel-wide screen
	 * gives 360.
	 */
	private float CENTRO_X_ANIMAZIONE;
	ShowcaseView sv;
	ShowcaseView.ConfigOptions co;
	/**
	 * Resource id of the view highlighted by the current tour step, 0 before the first one;
	 * GestioneShowCase switches on it to pick the next step.
	 */
	private int current_showcase = 0;
	/**
	 * Last submitted query, run again by GestioneIndietro when leaving an article opened from
	 * search results.
	 */
	String ricerca = "";
	/**
	 * Category index 0–11 chosen in the side menu, or -1 for all articles; used to reload and
	 * retitle the list when returning to it.
	 */
	int ultima_cat = -1;
	
	//onCreate 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Carico layout
		setContentView(R.layout.activity_costituzione);
		
		//Variabili layout
		CENTRO_X_ANIMAZIONE = this.getResources().getDisplayMetrics().widthPixels / 2;
		util = new GeneralUtil(this);
		
		//Controllo Prima volta
		prima_volta = util.getSharedPrefBool("prima_volta_cost");
		// Stored as false before the tour even starts, so a later launch skips it even if this one
		// is left midway.
		util.insertSharedPrefBool("prima_volta_cost", false);
		
		//Action Bar
		actionbar = util.getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		//Carico slidingmenu
		slidingmenu = util.getSlidingMenu(400);
		layout = (LinearLayout) findViewById(R.id.costituzione_layout);
		
		//Cerco views
		lista =  (ListView) findViewById(R.id.costituzione_lista);
		n_art = (TextView) findViewById(R.id.costituzione_numero_articolo);
		testo_art =  (TextView) findViewById(R.id.costituzione_testo_articolo);
		scrollview = (ScrollView) findViewById(R.id.costituzione_scollview);
		
		//Carico array con testo articoli
		lista_testi = new ArrayList<String>();
		// Must be filled before any article is opened, since MostraArticolo indexes lista_testi
		// directly.
		CaricaTestoArticoli();
		
		//Faccio array da caricare nella listview
		lista_articoli = new ArrayList<String>();
		// Placeholder only; CaricaArticoli below clears and refills the list.
		lista_articoli.add("");
		
		//Aggiornare l'arraylist richiede il refresh manuale tramite ArrayAdapter
		ad = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, lista_articoli);		
		// CaricaArticoli runs after this point because its default refresh calls
		// ad.notifyDataSetChanged, and ad would still be null earlier.
		lista.setAdapter(ad);
		
		//carico contenuto lista
		CaricaArticoli();
		
		// Lista categorie articoli
		ArrayList<String> lista_cat = new ArrayList<String>();
		// Side menu rows: position 0 shows all articles, position 1 is a blank spacer, and
		// positions 2–13 map to categories 0–11, so row 7 selects category 5, "Il Parlamento".
		lista_cat.add("Tutti gli articoli");
		lista_cat.add("");
		for (int i = 0; i < 12; i++) {
			lista_cat.add(RitornaNomiCategorie(i));
		}
		
		//lista senza divider
		lista.setDividerHeight(0);
		lista.setFastScrollEnabled(true);

		//OnItemClickListener, al click su un articolo ne mostra il testo
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) 
			{
				// The article is identified by the label text of the clicked row, not by its
				// position, so the same code works for full, category, favourite and search lists.
				TextView articolo = (TextView) view.findViewById(android.R.id.text1);
				
				if(AzioneNormale()) {
					if(mostra_preferiti) {
						// With no favourites the list holds only the "Nessun preferito"
						// placeholder, which cannot be parsed as an article, so clicking it is
						// ignored; a single real favourite still opens.
						if(lista_articoli.size() == 1) {
							if(!lista_articoli.get(0).contains("Nessun")) {
								MostraArticolo(articolo.getText().toString());
							}
						}
						else MostraArticolo(articolo.getText().toString()); 
					} else MostraArticolo(articolo.getText().toString());
				}
			}
		});
		
		// Lista categorie nel menu
		ListView smenu = util.getCostituzioneListViewMenu(slidingmenu, lista_cat);
		
		smenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				if(AzioneNormale()) {
					
					// Setting the same adapter again makes the ListView rebuild its rows before
					// the new content is loaded.
					lista.setAdapter(lista.getAdapter());
					slidingmenu.showContent(true);
					
					// Row 1, the blank spacer, only closes the menu.
					if(pos < 2) {
						if(pos == 0) { 
							actionbar.setTitle("Costituzione"); 
							CaricaArticoli();
							ultima_cat = -1;
							mostra_ricerca = false;
							}
					}
					else {
						actionbar.setTitle(RitornaNomiCategorie(pos - 2));
						CaricaArticoliDaCat(pos - 2);
						ultima_cat = pos -2;
						mostra_ricerca = false;
					}
				}

			}
		});
		
		//Showcase first view
		if(prima_volta) {
			//block = true; disabilita il tocco
			co = new ShowcaseView.ConfigOptions();
			co.hideOnClickOutside = false;
			co.block = true;
			
			// Below Honeycomb the tour is skipped: prima_volta goes false, so AzioneNormale never
			// reaches sv, which stays null.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// pre Honeycomb
				
				prima_volta = false;
			} else {
				// Starts the tour with current_showcase at 0, which shows the home-icon step
				// first.
				GestioneShowCase();
			}
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// During the tour a back press only hides the current step, which moves the tour on.
		if(AzioneNormale()) {
			GestioneIndietro();
		}
	}
	
	//menu con ActionBarSherlock
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			// onPrepareOptionsMenu clears and rebuilds the menu, so this content is replaced
			// before the menu is used.
			getSupportMenuInflater().inflate(R.menu.costituzione, menu);
			MostraSearchView(menu);
			return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Rebuilt from the flags on every RicaricaMenu call: an article gets the filled or empty
		// star menu plus share, the favourites list gets its own menu, and anything else gets the
		// default one.
		menu.clear();
		
		if(mostra_articolo) {
			if(articolo_preferito) {
				getSupportMenuInflater().inflate(R.menu.costituzione_preferito_si, menu);
				MostraShare(menu);
			}
			else {
				getSupportMenuInflater().inflate(R.menu.costituzione_preferito_no, menu);
				MostraShare(menu);
			}
		}
		else if(mostra_preferiti) getSupportMenuInflater().inflate(R.menu.costituzione_preferiti, menu);
		else getSupportMenuInflater().inflate(R.menu.costituzione, menu);
		
		MostraSearchView(menu);

		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Builds the share intent from the article number and text currently in n_art and testo_art;
	 * MostraArticolo sets both before reloading the menu, so the shared text matches the shown
	 * article.
	 */
	private void MostraShare(Menu menu){
		MenuItem actionItem = menu.findItem(R.id.costituzione_share);
		ShareActionProvider actionProvider = (ShareActionProvider) actionItem.getActionProvider();

		String nart = n_art.getText().toString();
		String art = testo_art.getText().toString();
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		// For "Articolo 5" the subject reads "Ho appena letto l'Articolo 5 della Costituzione
		// Italiana" and the body is the label, a blank line, then the text.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ho appena letto l'" + nart + " della Costituzione Italiana");
		shareIntent.putExtra(Intent.EXTRA_TEXT, nart + "\n\n" + art);
		
		actionProvider.setShareIntent(shareIntent);
	}
	
	private void MostraSearchView(Menu menu) {
		
		// A new SearchView is built on every menu rebuild; submitting runs Cerca, then empties and
		// collapses the field. Returning false from onQueryTextChange means typing filters nothing
		// live.
		final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint("Cerca nella costituzione...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
            	Cerca(query);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // The search item exists only on list screens, and is shown disabled while the tour runs.
        if(!mostra_articolo) {
        	if(prima_volta)
        		menu.add("Cerca").setEnabled(false).setIcon(R.drawable.abs__ic_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        	else menu.add("Cerca").setEnabled(true).setIcon(R.drawable.abs__ic_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
       
	}
	
	//Gestisco i click sul menu onCreateOptionsMenu con il solito onOptionsItemSelected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Stops any flip still running on the layout before the selected action starts a new one.
		layout.clearAnimation();
			// Each condition tests the item id first, so AzioneNormale, which hides a tour step as
			// a side effect, runs only for the item actually pressed.
			if(item.getItemId() == android.R.id.home && AzioneNormale()) {
				GestioneIndietro();
			}
			if(item.getItemId() == R.id.costituzione_favoriti && AzioneNormale() && !mostra_articolo) {
				// Leaving search results for another list ends the search, as on the side menu.
				mostra_ricerca = false;
				MostraPreferiti();
			}
			if(item.getItemId() == R.id.costituzione_menu_lista && AzioneNormale() && !mostra_articolo) {
				mostra_ricerca = false;
				NascondiPreferiti();
			}
			if(item.getItemId() == R.id.costituzione_set_favorito_no && AzioneNormale()) {
				// "Articolo 12" becomes 12 and then index 11, the zero-based form that
				// setPreferito turns back into database id 12; a label in any other format makes
				// parseInt throw.
				int num_art = Integer.parseInt(n_art.getText().toString().replace("Articolo ", "")) - 1;
				setPreferito(num_art, true);
				articolo_preferito = true;
				RicaricaMenu();
				Toast.makeText(this, "Articolo inserito nei preferiti", Toast.LENGTH_SHORT).show();
			}
			if(item.getItemId() == R.id.costituzione_set_favorito_si && AzioneNormale()) {
				int num_art = Integer.parseInt(n_art.getText().toString().replace("Articolo ", "")) - 1;
				setPreferito(num_art, false);
				articolo_preferito = false;
				RicaricaMenu();
				Toast.makeText(this, "Articolo rimosso dai preferiti", Toast.LENGTH_SHORT).show();
			}
		
		return super.onOptionsItemSelected(item);
		
	}
	
    @Override
    public void onPause() {
            super.onPause();
    }

    @Override
    public void onResume() {
            super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        // Applies the side menu width again after a rotation or similar change.
        slidingmenu.setBehindWidth(400);
        super.onConfigurationChanged(conf);
    }
    
    /**
     * Fills lista_testi from COLONNA_TESTO in cursor order. Its indexes must stay in step with the
     * numbers CaricaArticoli reads from COLONNA_ID.
     */
    public void CaricaTestoArticoli() {
		
		//Database
		DatabaseCostituzioneAdapter db_ad = new DatabaseCostituzioneAdapter(this);
		// Each loader creates, opens and closes its own adapter, so no database handle is kept
		// between calls.
		db_ad.createDatabase();
		db_ad.open();
		Cursor articoli = db_ad.getArticoli();
		
		//Carico nella lista
		lista_testi.clear();
		
		//aggiungo alla lista anche il testo
		if(articoli.moveToFirst()) {
			do {
				String curr_art = articoli.getString(DatabaseCostituzioneAdapter.COLONNA_TESTO);
				lista_testi.add(curr_art);
			} while(articoli.moveToNext());
		}
		
		articoli.close();
		db_ad.close();

	}
	
  	//metodo per caricare i dati della lista preso dal db
  	public void CaricaArticoli()
  	{
  		// The one-argument forms always notify the adapter.
  		CaricaArticoli(true);
  	}
  	
   	public void CaricaArticoliDaCat(int cat)
  	{
  		CaricaArticoliDaCat(cat, true);
  	}
  	
  	/**
  	 * refresh false is used by Cerca, so the adapter is not shown the full list that Cerca is
  	 * about to filter.
  	 */
  	public void CaricaArticoli(boolean refresh)
  	{
		//Database
		DatabaseCostituzioneAdapter db_ad = new DatabaseCostituzioneAdapter(this);
		db_ad.createDatabase();
		db_ad.open();
		Cursor articoli = db_ad.getArticoli();
		
		//Carico nella lista
		lista_articoli.clear();
		
		//Se ho risultati...
		if(articoli.moveToFirst()) {
			do {
				// The database id becomes the label, e.g. 7 gives "Articolo 7"; MostraArticolo and
				// the star actions parse the number back from this form.
				int curr_art = articoli.getInt(DatabaseCostituzioneAdapter.COLONNA_ID);
				//Intero come "Articolo numero"
				lista_articoli.add("Articolo " + curr_art);
			} while(articoli.moveToNext());
		}
		
		articoli.close();
		db_ad.close();
		if(refresh) ad.notifyDataSetChanged();
  	}
  	
  	public void CaricaArticoliDaCat(int cat, boolean refresh)
  	{
		//Database
		DatabaseCostituzioneAdapter db_ad = new DatabaseCostituzioneAdapter(this);
		db_ad.createDatabase();
		db_ad.open();
		// cat uses the same 0–11 numbering as RitornaNomiCategorie.
		Cursor articoli = db_ad.getArticoliDaCat(cat);
		
		//Carico nella lista
		lista_articoli.clear();
		
		//Se ho risultati...
		if(articoli.moveToFirst()) {
			do {
				int curr_art = articoli.getInt(DatabaseCostituzioneAdapter.COLONNA_ID);
				//Intero come "Articolo numero"
				lista_articoli.add("Articolo " + curr_art);
			} while(articoli.moveToNext());
		}
		
		articoli.close();
		db_ad.close();
		if(refresh) ad.notifyDataSetChanged();
  	}
  	
	
	private void MostraLista() {
		MostraLista(true);
	}
	
	/**
	 * Flips from the article back to the list: when the first half ends, the views are swapped,
	 * the list is reloaded for ultima_cat if refresh is true, and the menu is rebuilt; the second
	 * half completes the turn. refresh false lets a caller fill the list itself, as
	 * GestioneIndietro does with search results.
	 */
	private void MostraLista(final boolean refresh) {
		
		if(ultima_cat == -1) actionbar.setTitle("Costituzione"); 
		else actionbar.setTitle(RitornaNomiCategorie(ultima_cat));
		
		// Positive angles turn the list into view; MostraArticolo and MostraPreferiti use negative
		// angles, so those screens turn the other way.
		Rotate3dAnimation parte1 = new Rotate3dAnimation(0, 90, CENTRO_X_ANIMAZIONE, 0, 0, false);
		parte1.setDuration(DURATA_ANIMAZIONE);
		parte1.setAnimationListener(new Animation.AnimationListener() {
						
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				scrollview.setVisibility(View.GONE);
				lista.setVisibility(View.VISIBLE);
				if(refresh) {
					if(ultima_cat == -1) CaricaArticoli();
					else CaricaArticoliDaCat(ultima_cat);
				}
				mostra_articolo = false;
				RicaricaMenu();
				
				Rotate3dAnimation parte2 = new Rotate3dAnimation(270, 360, CENTRO_X_ANIMAZIONE, 0, 0, false);
				parte2.setDuration(DURATA_ANIMAZIONE);
				parte2.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						layout.clearAnimation();
						// The side menu can be swiped open again from the list; article and
						// favourites screens set TOUCHMODE_NONE.
						slidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

						
					}
				});
				layout.startAnimation(parte2);
			}
		});
		layout.startAnimation(parte1);
		
	}
	
	/**
	 * Same content switch as MostraArticolo without the flip or the touch-mode change; the tour
	 * uses it to show Article 1 at once, so the star item exists for the next step.
	 */
	private void MostraArticoloNoAnim(String testo) {
		actionbar.setTitle(testo);
		n_art.setText(testo);
		int num_art = Integer.parseInt(testo.replace("Articolo ", "")) - 1;
		testo_art.setText(lista_testi.get(num_art));
		articolo_preferito = isPreferito(num_art);
		lista.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
		mostra_articolo = true;
		RicaricaMenu();
	}
	
	
	private void MostraArticolo(String testo) {
		
		// Text, title and favourite flag are set before the flip, so the menu rebuilt at its
		// midpoint already shows the right star and share content.
		actionbar.setTitle(testo);
		n_art.setText(testo);
		//Rimuovo la stringa e lascio solo il numero
		int num_art = Integer.parseInt(testo.replace("Articolo ", "")) - 1;
		testo_art.setText(lista_testi.get(num_art));
		articolo_preferito = isPreferito(num_art);
		
		Rotate3dAnimation parte1 = new Rotate3dAnimation(0, -90, CENTRO_X_ANIMAZIONE, 0, 0, false);
		parte1.setDuration(DURATA_ANIMAZIONE);
		parte1.setAnimationListener(new Animation.AnimationListener() {
						
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				lista.setVisibility(View.GONE);
				scrollview.setVisibility(View.VISIBLE);
				mostra_articolo = true;
				RicaricaMenu();
				
				Rotate3dAnimation parte2 = new Rotate3dAnimation(-270, -360, CENTRO_X_ANIMAZIONE, 0, 0, false);
				parte2.setDuration(DURATA_ANIMAZIONE);
				parte2.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						layout.clearAnimation();
						slidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					}
				});
				layout.startAnimation(parte2);
			}
		});
		layout.startAnimation(parte1);
		
	}
	
	/**
	 * Loads the favourites and flips them into view while the list is already visible; the adapter
	 * is notified only at the flip's midpoint, so the rows change while the layout is edge-on.
	 */
	private void MostraPreferiti() {

			actionbar.setTitle("Preferiti");
			mostra_preferiti = true;
			RicaricaMenu();
			
			//Database
			DatabaseCostituzioneAdapter db_ad = new DatabaseCostituzioneAdapter(this);
			db_ad.createDatabase();
			db_ad.open();
			Cursor articoli = db_ad.getPreferiti();

			//Carico nella lista
			lista_articoli.clear();
			
			if(articoli.moveToFirst()) {
				do {
					int curr_art = articoli.getInt(DatabaseCostituzioneAdapter.COLONNA_ID);
					//Intero come "Articolo numero"
					lista_articoli.add("Articolo " + curr_art);
				} while(articoli.moveToNext());
			}
			
			articoli.close();
			db_ad.close();

			// An empty result shows a single "Nessun preferito" row, which the list click handler
			// recognises and ignores.
			if(lista_articoli.size() == 0) lista_articoli.add("Nessun preferito");
			
			Rotate3dAnimation parte1 = new Rotate3dAnimation(0, -90, CENTRO_X_ANIMAZIONE, 0, 0, false);
			parte1.setDuration(DURATA_ANIMAZIONE);
			parte1.setAnimationListener(new Animation.AnimationListener() {
							
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {

					ad.notifyDataSetChanged();
					
					Rotate3dAnimation parte2 = new Rotate3dAnimation(-270, -360, CENTRO_X_ANIMAZIONE, 0, 0, false);
					parte2.setDuration(DURATA_ANIMAZIONE);
					parte2.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							layout.clearAnimation();
							slidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
						}
					});
					layout.startAnimation(parte2);
				}
			});
			layout.startAnimation(parte1);
		}
	
	/**
	 * Same loading as MostraPreferiti, but it starts from an open article: it flips the other way,
	 * swaps the scroll view for the list and clears mostra_articolo at the midpoint.
	 */
	private void MostraPreferitiDaArticolo() {

			actionbar.setTitle("Preferiti");
			mostra_preferiti = true;
			RicaricaMenu();
			
			//Database
			DatabaseCostituzioneAdapter db_ad = new DatabaseCostituzioneAdapter(this);
			db_ad.createDatabase();
			db_ad.open();
			Cursor articoli = db_ad.getPreferiti();

			//Carico nella lista
			lista_articoli.clear();
			
			if(articoli.moveToFirst()) {
				do {
					int curr_art = articoli.getInt(DatabaseCostituzioneAdapter.COLONNA_ID);
					//Intero come "Articolo numero"
					lista_articoli.add("Articolo " + curr_art);
				} while(articoli.moveToNext());
			}
			
			articoli.close();
			db_ad.close();

			if(lista_articoli.size() == 0) lista_articoli.add("Nessun preferito");
			
			Rotate3dAnimation parte1 = new Rotate3dAnimation(0, 90, CENTRO_X_ANIMAZIONE, 0, 0, false);
			parte1.setDuration(DURATA_ANIMAZIONE);
			parte1.setAnimationListener(new Animation.AnimationListener() {
							
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
					scrollview.setVisibility(View.GONE);
					lista.setVisibility(View.VISIBLE);
					ad.notifyDataSetChanged();
					mostra_articolo = false;
					RicaricaMenu();
					
					Rotate3dAnimation parte2 = new Rotate3dAnimation(270, 360, CENTRO_X_ANIMAZIONE, 0, 0, false);
					parte2.setDuration(DURATA_ANIMAZIONE);
					parte2.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							layout.clearAnimation();
						
							slidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

						}
					});
					layout.startAnimation(parte2);
				}
			});
			layout.startAnimation(parte1);
		}
	
	/**
	 * Leaves favourites for the full or category list chosen last; the title and menu change at
	 * once, the list reloads at the flip's midpoint, and side-menu swiping is restored at the end.
	 */
	private void NascondiPreferiti() {

			if(ultima_cat == -1) actionbar.setTitle("Costituzione"); 
			else actionbar.setTitle(RitornaNomiCategorie(ultima_cat));
			mostra_preferiti = false;
			RicaricaMenu();
			
			Rotate3dAnimation parte1 = new Rotate3dAnimation(0, 90, CENTRO_X_ANIMAZIONE, 0, 0, false);
			parte1.setDuration(DURATA_ANIMAZIONE);
			parte1.setAnimationListener(new Animation.AnimationListener() {
							
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {

					if(ultima_cat == -1) CaricaArticoli();
					else CaricaArticoliDaCat(ultima_cat);
					
					Rotate3dAnimation parte2 = new Rotate3dAnimation(270, 360, CENTRO_X_ANIMAZIONE, 0, 0, false);
					parte2.setDuration(DURATA_ANIMAZIONE);
					parte2.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							layout.clearAnimation();
							slidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
						}
					});
					layout.startAnimation(parte2);
				}
			});
			layout.startAnimation(parte1);
		}
	
	private boolean isPreferito(int numero_articolo) {
		//Database
		DatabaseCostituzioneAdapter db_ad = new DatabaseCostituzioneAdapter(this);
		db_ad.createDatabase();
		db_ad.open();
		// Adds 1 to turn the zero-based index back into the database id.
		boolean ispref = db_ad.isPreferito(numero_articolo + 1);
		db_ad.close();
		return ispref;
		
	}

	private void setPreferito(int numero_articolo, boolean si_no) {
		//Database
		DatabaseCostituzioneAdapter db_ad = new DatabaseCostituzioneAdapter(this);
		db_ad.createDatabase();
		db_ad.open();
		db_ad.setPreferito(numero_articolo + 1, si_no);
		db_ad.close();
	}
	
	private void RicaricaMenu() {
			// Makes the options menu be rebuilt, so onPrepareOptionsMenu picks up the latest
			// flags.
			invalidateOptionsMenu();
	}
	
	/**
	 * Searches all articles, whatever list is shown: it reloads every label without notifying and
	 * every text, then keeps the label at each index whose text contains the query, ignoring case.
	 * A match in the text at index 4 keeps "Articolo 5". An empty query matches every article, and
	 * no match leaves an empty list titled "Ricerca".
	 */
	private void Cerca(String parole) {
		
		//Ricarico la lista
		CaricaArticoli(false);
		CaricaTestoArticoli();
		
		ArrayList<String> trovati = new ArrayList<String>();
		
		for(int i = 0;i<lista_testi.size();i++) {
			String curr_testo = lista_testi.get(i).toLowerCase();
			if( curr_testo.contains(parole.toLowerCase()) ) {
				trovati.add(lista_articoli.get(i));
			}
		}
		
		lista_articoli.clear();
		lista_articoli.addAll(trovati);
		mostra_ricerca = true;
		actionbar.setTitle("Ricerca");
		ricerca = parole;
		ad.notifyDataSetChanged();
		
	}
	
	/**
	 * Back priority: from an article, return to the search results, favourites or list it was
	 * opened from; from search results, return to favourites or the list and end the search; from
	 * favourites, return to the list; otherwise close the activity.
	 */
	private void GestioneIndietro() {
	
		if(mostra_articolo) {
			// MostraLista(false) does not reload at its midpoint, so the results Cerca fills
			// straight away are the ones shown when the flip ends.
			if(mostra_ricerca) { MostraLista(false); Cerca(ricerca); }			
			else if(mostra_preferiti) { MostraPreferitiDaArticolo(); }
			else MostraLista();
		}
		else if(mostra_ricerca) { 
			if(mostra_preferiti) { MostraPreferiti(); }
			else MostraLista();
			mostra_ricerca = false; 
		}
		else if(mostra_preferiti) { NascondiPreferiti(); }
		else finish();	

	}

	/**
	 * Indexes outside 0–11 match no case and return "".
	 */
	private String RitornaNomiCategorie(int n_cat) {
		String cat = "";
		
		switch(n_cat) {
			case 0: cat = "Principi fondamentali"; break;
			case 1: cat = "Rapporti civili"; break;
			case 2: cat = "Rapporti etico-sociali"; break;
			case 3: cat = "Rapporti economici"; break;
			case 4: cat = "Rapporti politici"; break;
			case 5: cat = "Il Parlamento"; break;
			case 6: cat = "Il Presidente della Repubblica"; break;
			case 7: cat = "Il Governo"; break;
			case 8: cat = "La Magistratura"; break;
			case 9: cat = "Le Regioni, le Province, i Comuni"; break;
			case 10: cat = "Garanzie costituzionali"; break;
			case 11: cat = "Disposizioni transitorie e finali"; break;
		}
		
		return cat;
	}
	
	/**
	 * During the tour the action is dropped and the current step is hidden; its hide listener
	 * calls GestioneShowCase, so each blocked action advances the tour one step.
	 */
	private boolean AzioneNormale() {
		if(!prima_volta)
			return true;
		else {
			sv.hide();
			return false; 
		}
	}
	
	/**
	 * Runs the tour as a chain keyed by current_showcase: home icon, favourites icon, article
	 * list, side-menu list, then the star on Article 1. Each step's hide listener calls this
	 * method again. After the star step no case matches, id stays -1, and the tour ends.
	 */
	private void GestioneShowCase() {
		
		int id = -1;
		int past = current_showcase;
		String titolo = ""; 
		String testo = "";

		switch(past) {
			case 0: id = android.R.id.home; 
				    titolo = "Icona App"; 
				    testo = "Clicca qui per tornare alle news";
				    break;
			case android.R.id.home: id = R.id.costituzione_favoriti;
							titolo = "Icona preferiti"; 
							testo = "Clicca qui per visualizzare i tuoi articoli preferiti"; 
							break;
			case R.id.costituzione_favoriti: id = R.id.costituzione_lista; 
						 titolo = "Elenco articoli"; 
						 testo = "Clicca su un elemento per visualizzare il testo dell'articolo";
						 break;
			case R.id.costituzione_lista: 
						 // Opens the side menu so its list can be highlighted; the next step
						 // closes it again.
						 slidingmenu.toggle(false);
						 id = R.id.sliding_menu_lista; 
						 titolo = "Elenco sezioni"; 
						 testo = "Visualizza la lista con uno swype verso destra.\nClicca su una sezione per visualizzarne gli articoli";
						 break;
			case R.id.sliding_menu_lista: 
						 slidingmenu.toggle(false);
						 // Opens Article 1 without animation so the empty-star item exists in the
						 // menu before it is highlighted.
						 MostraArticoloNoAnim("Articolo 1");
						 id = R.id.costituzione_set_favorito_no; 
						 titolo = "Stella"; 
						 testo = "Inserisce o rimuove l'articolo dai preferiti";
						 break;
		}
		
		if(id != -1) {
			// Stored before the step is shown so the next call knows which step came last.
			current_showcase = id;
			sv = ShowcaseView.insertShowcaseView(id, this, titolo, testo, co);
			sv.setTextColors(Color.BLUE, Color.BLACK);
			sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
				
				@Override
				public void onShowcaseViewShow(ShowcaseView showcaseView) {
				}
				
				@Override
				public void onShowcaseViewHide(ShowcaseView showcaseView) {
					GestioneShowCase();
				}
			});
		}
		else 
			{
			// Flips back from Article 1 to the full list; prima_volta is cleared before that flip
			// reaches its midpoint, so the menu rebuilt there already has search enabled.
			MostraLista();
			prima_volta = false;
			}
				
		
	}
	
}
