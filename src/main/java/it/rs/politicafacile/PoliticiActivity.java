/*
 * Shows the Camera and Senato lists in a two-page swipe pager. It loads them from the local
 * database when rows exist, and otherwise scrapes two web tables in sequence. Downloads are
 * chained AsyncTasks: the camera task, on finishing, starts the senato task and hands it the
 * camera list, and the senato task then stores both lists when saving is enabled. The shared flags
 * lista_za, scaricando and ricerca pick the menu layout, refuse searches during downloads, and
 * make back cancel a search before closing. On first launch a four-step showcase tour runs, and
 * AzioneNormale gates touches, back and menu actions until it ends.
 */
package it.rs.politicafacile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.viewpagerindicator.TitlePageIndicator;

import it.rs.politicafacile.PoliticiUtils.PoliticiDB;
import it.rs.politicafacile.PoliticiUtils.PoliticiDB.PoliticiMetaData;
import it.rs.politicafacile.PoliticiUtils.PoliticiListAdapter;
import it.rs.politicafacile.PoliticiUtils.PoliticiPageAdapter;
import it.rs.politicafacile.PoliticiUtils.Politico;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class PoliticiActivity extends SherlockActivity {

	ActionBar actionbar;
	GeneralUtil util;
	TitlePageIndicator titleIndicator;
	JazzyViewPager viewpager;
	PoliticiDB db;
	/**
	 * lista_za picks the za menu and order; scaricando stays true from a download's start until
	 * its last step ends; ricerca is true while a search filter is applied.
	 */
	boolean lista_za=false,scaricando=false,ricerca=false;
	private boolean prima_volta = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or Android throws; it enables the spinner
		// toggled through setSupportProgressBarIndeterminateVisibility.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_politici);

		util = new GeneralUtil(this);

		// Controlla se è la prima volta che si avvia l'app
		prima_volta = util.getSharedPrefBool("prima_volta_politici");
		// Written false right after being read, so the tour runs at most once even if the activity
		// is left mid-tour.
		util.insertSharedPrefBool("prima_volta_politici", false);
		
		actionbar = util.getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);

		viewpager = (JazzyViewPager) findViewById(R.id.politici_viewpager);
		titleIndicator = (TitlePageIndicator) findViewById(R.id.politici_title_page_indicator);
		viewpager.setTransitionEffect(util.getEffettoScorrimento());
		viewpager.setFadeEnabled(false);
		// Blocca lo scorrimento durante la showcase
		viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the pager cannot be swiped while the tour
				// is active; passing false does not hide the showcase.
				return !AzioneNormale(false);
			}
		});
		ArrayList<String> intestazioni = new ArrayList<String>();
		intestazioni.add("Camera");
		intestazioni.add("Senato");

		PoliticiPageAdapter ad = new PoliticiPageAdapter(this, viewpager,
				intestazioni);
		viewpager.setAdapter(ad);
		
		InizializzaTitlePageIndicator();

		db = new PoliticiDB(this);
		db.open();

		// Elimina i politici salvati (se necessario)
		if (!util.getSalvaPolitici()) {
			// With saving off, stored rows are wiped, so the cursor below is empty and a fresh
			// download runs when connected.
			db.deletePolitici();
		}

		Cursor c = db.fetchPolitici();
		boolean from_db = false;

		ArrayList<Politico> camera = new ArrayList<Politico>();
		ArrayList<Politico> senato = new ArrayList<Politico>();
		// Se ci sono politici nel DB li utilizza

		if (c != null && c.getCount() > 0) {
			setSupportProgressBarIndeterminateVisibility(false);
			from_db = true;
			c.moveToFirst();

			do {
				Politico curr_pol = new Politico();
				curr_pol.setNome(c.getString(c.getColumnIndex("nome")));
				curr_pol.setSesso(c.getString(c.getColumnIndex("sesso")));
				curr_pol.setEta(c.getString(c.getColumnIndex("eta")));
				curr_pol.setProf(c.getString(c.getColumnIndex("prof")));
				curr_pol.setTitolo(c.getString(c.getColumnIndex("titolo")));
				curr_pol.setLista(c.getString(c.getColumnIndex("lista")));
				curr_pol.setGruppo(c.getString(c.getColumnIndex("gruppo")));
				curr_pol.setIncarichi(c.getString(c.getColumnIndex("incarichi")));

				// DEPUTATI is camera and SENATO is senato, matching insertPolitico. Rows with any
				// other value are dropped.
				int camera_senato = c.getInt(c.getColumnIndex("camera_senato"));
				if (camera_senato == PoliticiMetaData.DEPUTATI)
					camera.add(curr_pol);
				else if (camera_senato == PoliticiMetaData.SENATO)
					senato.add(curr_pol);

			} while (c.moveToNext());
		}
		if (c != null) c.close();

		// Closed before the pager work; the reload dialog and the insert task reopen it
		// themselves.
		db.close();

		// from_db stays false for a null or empty cursor; if there is also no connection, nothing
		// is fetched and the pages stay as the adapter built them.
		if (from_db) {
			PoliticiPageAdapter adapter = (PoliticiPageAdapter) viewpager
					.getAdapter();
			adapter.setArrayList(PoliticiPageAdapter.POS_CAMERA, camera);
			adapter.setArrayList(PoliticiPageAdapter.POS_SENATO, senato);

			int pag_curr = viewpager.getCurrentItem();
			// setAdapter moves the pager back to its first page, so the index read just before is
			// restored without animation.
			viewpager.setAdapter(adapter);
			viewpager.setCurrentItem(pag_curr, false);
		} else {
			// E' possibile scaricare i politici?
			if (util.HaConnessione())
				DownloadPolitici(0, true);
		}
		
		//Mostra la showcase se è la prima volta che si avvia l'app
		if(prima_volta){
			// co must exist before GestioneShowCase, which hands it to each showcase view; below
			// Honeycomb the tour is skipped by clearing prima_volta, so AzioneNormale never
			// touches sv, which is still null then.
			co = new ShowcaseView.ConfigOptions();
			co.hideOnClickOutside = false;
			co.block = true;
			
			//Solo se si utilizzene Android 3 o successivo
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				GestioneShowCase();
			else
				prima_volta=false;
		}
	}	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// During the tour, back hides the current showcase, which moves the tour on, instead of
		// leaving or cancelling a search.
		if(AzioneNormale())
			GestioneIndietro();
	}

	// GESTIONE MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.politici_az, menu);
		MostraSearchView(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each prepare pass so the ordering item matches lista_za;
		// RicaricaMenu forces this pass.
		menu.clear();
		if (lista_za)
			getSupportMenuInflater().inflate(R.menu.politici_za, menu);
		else
			getSupportMenuInflater().inflate(R.menu.politici_az, menu);
		MostraSearchView(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Apertura main activity
		if (item.getItemId() == android.R.id.home)
			if(AzioneNormale())
				GestioneIndietro();

		// The branches test distinct ids, so at most one acts before falling through to the super
		// call.
		if (item.getItemId() == R.id.politici_ricarica) {
			if(AzioneNormale()){
				AlertDialog.Builder abuild = new AlertDialog.Builder(this);
				abuild.setCancelable(true);
				abuild.setTitle("");
				abuild.setMessage("Vuoi caricare i dati aggiornati dei politici?");
				abuild.setPositiveButton("Si", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (util.HaConnessione()) {
							// Stored rows are deleted before fetching, so the senato task stores
							// only the new lists; offline, nothing is cleared.
							db.open();
							db.deletePolitici();
							db.close();
							DownloadPolitici(0, true);
						} else
							Toast.makeText(PoliticiActivity.this, "Connessione assente",Toast.LENGTH_SHORT).show();
					}
				});
				abuild.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = abuild.create();
				dialog.show();
			}
		}

		if (item.getItemId() == R.id.politici_item_az) {
			if(AzioneNormale()){
				PoliticiPageAdapter ad = (PoliticiPageAdapter) viewpager.getAdapter();
				if (ad != null) {
					// lista_za set to true goes with ORDINE_ZA. The za item below reverts this to
					// false and ORDINE_AZ.
					lista_za = true;
					ad.setOrdine(PoliticiListAdapter.ORDINE_ZA);
					int curr_item = viewpager.getCurrentItem();
					viewpager.setAdapter(ad);
					// Re-setting the adapter redraws the pages in the new order, and restoring the
					// index keeps the user on the same page.
					viewpager.setCurrentItem(curr_item);
				}
				RicaricaMenu();
			}
		}

		if (item.getItemId() == R.id.politici_item_za) {
			if(AzioneNormale()){
				PoliticiPageAdapter ad = (PoliticiPageAdapter) viewpager.getAdapter();
				if (ad != null) {
					lista_za = false;
					ad.setOrdine(PoliticiListAdapter.ORDINE_AZ);
					int curr_item = viewpager.getCurrentItem();
					viewpager.setAdapter(ad);
					viewpager.setCurrentItem(curr_item);
				}
				RicaricaMenu();
			}
		}

		return super.onOptionsItemSelected(item); 
	}

	private void RicaricaMenu() {
		// Invalidation makes the system call onPrepareOptionsMenu again, swapping between the az
		// and za menu layouts.
		invalidateOptionsMenu();

	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}

	public void InizializzaTitlePageIndicator() {
		// Unselected titles are drawn transparent and the selected one black, so only the current
		// page title is visible.
		titleIndicator.setTextColor(Color.TRANSPARENT);
		titleIndicator.setClipPadding(0);
		titleIndicator.setLinePosition(TitlePageIndicator.LinePosition.Bottom);
		titleIndicator.setSelectedColor(Color.BLACK);
		titleIndicator.setTextSize(30);
		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
			 }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		titleIndicator.setViewPager(viewpager);
	}
	

	// Show Search View
	private void MostraSearchView(Menu menu) {
		// A new SearchView is built on every menu pass, because onPrepareOptionsMenu clears the
		// menu it was attached to.
		final SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint("Cerca un politico...");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				Cerca(query);
				// Clearing and iconifying collapses the field; the filter itself stays until
				// GestioneIndietro cancels it.
				searchView.setQuery("", false);
				searchView.setIconified(true);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		// During the tour the item is still added but disabled, so the action bar layout is the
		// same before and after the tour.
		if(AzioneNormale(false))
			menu.add("Search").setEnabled(true)
				.setIcon(R.drawable.abs__ic_search)
				.setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		else
			menu.add("Search").setEnabled(false)
			.setIcon(R.drawable.abs__ic_search)
			.setActionView(searchView)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
	}

	private void Cerca(String parole) {
		// Searching is refused while a download runs, since the tasks are replacing the adapter
		// lists.
		if (scaricando)
			Toast.makeText(this, "Dati in aggiornamento", Toast.LENGTH_SHORT).show();
		else {
			// ricerca makes the next back or home press cancel the filter rather than close the
			// activity.
			ricerca = true;
			PoliticiPageAdapter ad = (PoliticiPageAdapter) viewpager.getAdapter();
			ad.Cerca(viewpager.getCurrentItem(), parole);
			int cur_pos = viewpager.getCurrentItem();
			viewpager.setAdapter(ad);
			viewpager.setCurrentItem(cur_pos);
		}
	}

	private void GestioneIndietro() {
		// After AnnullaRicerca the pager is rebuilt on the same page; the next press, with ricerca
		// false, finishes the activity.
		if (ricerca) {
			ricerca = false;
			PoliticiPageAdapter ad = (PoliticiPageAdapter) viewpager.getAdapter();
			ad.AnnullaRicerca();
			int cur_pos = viewpager.getCurrentItem();
			viewpager.setAdapter(ad);
			viewpager.setCurrentItem(cur_pos);
		} else {
			finish();
		}
	}

	// Inserisce tutti i politici nel database
	private void InserisciPolitici(ArrayList<Politico> camera, ArrayList<Politico> senato) {
		// Nothing is stored when saving is off, matching the deletion onCreate does in that case.
		if (util.getSalvaPolitici()) {
			AsyncInserisciPolitici download = new AsyncInserisciPolitici(camera,senato);
			// From Honeycomb on, AsyncTask runs tasks one at a time by default, so the thread pool
			// executor lets this insert run alongside others.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			else
				download.execute("");
		}

	}

	// Download funzioni
	private void DownloadPolitici(int n, boolean ricorsivo) {
		// Page n is emptied and the pager reset before fetching, so old entries are not shown
		// during the download.
		PoliticiPageAdapter ad = (PoliticiPageAdapter) viewpager.getAdapter();
		if (ad != null) {
			ad.cancellaPolitici(n);
			viewpager.setAdapter(ad);
		}

		AsyncDownloadPolitici download = new AsyncDownloadPolitici(n, ricorsivo);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		else
			download.execute("");
	}

	/**
	 * Used for the senato step: prima carries the camera list already fetched, so both can be
	 * stored once senato arrives.
	 */
	private void DownloadPolitici(int n, ArrayList<Politico> prima, boolean ricorsivo) {
		PoliticiPageAdapter ad = (PoliticiPageAdapter) viewpager.getAdapter();
		if (ad != null) {
			ad.cancellaPolitici(n);
			viewpager.setAdapter(ad);
		}
		
		AsyncDownloadPolitici download = new AsyncDownloadPolitici(n, prima, ricorsivo);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		else
			download.execute("");
	}

	
	// Downloading camera e senato
	private class AsyncDownloadPolitici extends AsyncTask<String, String, String> {

		// 0 : camera
		// 1 : senato
		private int n_down = 0;
		private boolean ricorsivo = false;
		private String url = "";
		/**
		 * politici collects the rows parsed in doInBackground; prima is set only by the
		 * three-argument constructor and is null otherwise.
		 */
		private ArrayList<Politico> politici;
		private ArrayList<Politico> prima;

		public AsyncDownloadPolitici(int n_down, ArrayList<Politico> prima, boolean ricorsivo) {
			this.politici = new ArrayList<Politico>();
			this.n_down = n_down;
			this.ricorsivo = ricorsivo;
			this.prima = prima;
		}

		public AsyncDownloadPolitici(int n_down, boolean ricorsivo) {
			this.politici = new ArrayList<Politico>();
			this.n_down = n_down;
			this.ricorsivo = ricorsivo;
		}

		@Override
		protected void onPostExecute(String result) {

			// Trace: DownloadPolitici(0, true) gives n_down 0, which starts DownloadPolitici(1,
			// politici, true) before publishing its own list; the senato task has n_down 1, fails
			// this test, and the chain stops.
			if (n_down < 1 && ricorsivo) {
				if (n_down == 0)
					DownloadPolitici(n_down + 1, politici, true);
				else
					DownloadPolitici(n_down + 1, true);
			}

			PoliticiPageAdapter adapter = (PoliticiPageAdapter) viewpager.getAdapter();
			// n_down is used directly as the adapter position for the list.
			adapter.setArrayList(n_down, politici);
			// Only a senato task handed a camera list stores data, so a chained download saves
			// both lists once, after both have arrived.
			if (n_down == 1 && prima != null)
				InserisciPolitici(prima, politici);

			int pag_curr = viewpager.getCurrentItem();
			viewpager.setAdapter(adapter);
			viewpager.setCurrentItem(pag_curr, false);

			// Se ha finito di scaricare ferma il progressbar spinning
			if (ricorsivo) {
				if (n_down == 1) {
					setSupportProgressBarIndeterminateVisibility(false);
					viewpager.invalidate();
					scaricando = false;
				}
			} else {
				setSupportProgressBarIndeterminateVisibility(false);
				viewpager.invalidate();
				scaricando = false;
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so scaricando is already true by the
			// time a search could be attempted.
			scaricando = true;
			setSupportProgressBarIndeterminateVisibility(true);
			switch (n_down) {
			case 0:
				url = "http://racconta.repubblica.it/il-parlamento/index2.php?tipo=camera";
				break;
			case 1:
				url = "http://racconta.repubblica.it/il-parlamento/index2.php?tipo=senato";
				break;
			default:
				break;
			}

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				org.jsoup.nodes.Document doc = Jsoup
						.connect(url)
						.userAgent(
								"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
						.timeout(30000).get();
				// Rows come from the tbody of the element with id cameraesenato; each row needs at
				// least eight td cells, read in column order 0 to 7.
				Elements righe = doc.getElementById("cameraesenato").getElementsByTag("tbody").first().getElementsByTag("tr");
				for (int i = 0; i < righe.size(); i++) {
					Elements celle = righe.get(i).getElementsByTag("td");
					Politico curr_pol = new Politico();
					curr_pol.setNome(celle.get(0).text());
					curr_pol.setSesso(celle.get(1).text());
					// The suffix is added only here; values read back from the database in
					// onCreate get nothing appended.
					curr_pol.setEta(celle.get(2).text() + " anni");
					curr_pol.setProf(celle.get(3).text());
					curr_pol.setTitolo(celle.get(4).text());
					curr_pol.setLista(celle.get(5).text());
					curr_pol.setGruppo(celle.get(6).text());
					curr_pol.setIncarichi(celle.get(7).text());
					politici.add(curr_pol);

				}
			} catch (Exception e) {
				// Any failure, whether network, a missing element or a short row, ends the loop;
				// rows added before it stay in politici and are still published. The toast is
				// posted to the UI thread because this method runs on a worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PoliticiActivity.this,"Errore nel download delle informazioni",Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}
	}

	// Inserimento dei politici nel database
	private class AsyncInserisciPolitici extends
			AsyncTask<String, Integer, String> {
		private ProgressDialog dialog;

		private ArrayList<Politico> camera, senato;

		public AsyncInserisciPolitici(ArrayList<Politico> camera,
				ArrayList<Politico> senato) {
			this.camera = camera;
			this.senato = senato;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(PoliticiActivity.this);
			// Not cancelable, so the dialog stays until onPostExecute dismisses it after the last
			// insert.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// The maximum spans both lists, and senato progress continues from camera.size(): with
			// 3 camera and 2 senato entries the bar reads 0, 1, 2, then 3, 4 out of 5.
			dialog.setMax(camera.size() + senato.size());
			dialog.setMessage("Inserisco i politici nel database...");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Uses the activity's shared db, opened and closed on this worker thread; the DEPUTATI
			// and SENATO tags are what onCreate sorts rows back by.
			db.open();
			for (int i = 0; i < camera.size(); i++) {
				db.insertPolitico(camera.get(i), PoliticiMetaData.DEPUTATI);
				publishProgress(i);
			}

			for (int i = 0; i < senato.size(); i++) {
				db.insertPolitico(senato.get(i), PoliticiMetaData.SENATO);
				publishProgress(camera.size() + i);
			}
			db.close();

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... integers) {
			dialog.setProgress(integers[0]);
		}

	}
	
	//------------------Showcase------------------
	
	ShowcaseView.ConfigOptions co;
	ShowcaseView sv;
	/**
	 * Holds the id of the last showcased target; 0 means the tour has not started, and
	 * GestioneShowCase advances it.
	 */
	private int current_showcase=0;

	private boolean AzioneNormale() {
		return AzioneNormale(true);
	}

	// Metodo che restituisce false durante la visualizzazione della
	// showcase view (nascondendola se richiesto), altrimenti true
	private boolean AzioneNormale(boolean hide){
		// Once prima_volta is false every action passes; while it is true, actions are refused
		// and, with hide set, the current showcase is hidden, whose listener moves the tour on.
		if(!prima_volta)
			return true;
		else{
			if(hide)
				sv.hide();
			return false;
		}
	}
	
	private void GestioneShowCase() {
		int current,past;
		
		past = current_showcase;
		current = -1;
		String titolo = "",testo="";
		
		// Steps run 0, then the home icon, the pager, the reload item and the az item; after the
		// az item no case matches, current stays -1, and the tour ends by clearing prima_volta.
		switch (past) {
		case 0:
			current = android.R.id.home;
			titolo = "Icona App";
			testo = "Clicca qui per tornare alle news";
			break;
		case android.R.id.home:
			current = R.id.politici_viewpager;
			titolo = "Elenco politici";
			testo = "Visualizza Camera o Senato con swype a destra o sinistra\n Clicca su un politico per visualizzarne i dettagli";
			break;
		case R.id.politici_viewpager:
			current = R.id.politici_ricarica;
			titolo = "Icona ricarica";
			testo = "Clicca qui per ricaricare l'elenco dei politici";
			break;
		case R.id.politici_ricarica:
			current = R.id.politici_item_az;
			titolo = "Ordine alfabetico";
			testo = "Clicca qui per ordinare i politici dalla A alla Z o viceversa";
			break;
		}

		if(current != -1){
			current_showcase = current;
			sv = ShowcaseView.insertShowcaseView(current, this, titolo, testo, co);
			sv.setTextColors(Color.BLUE, Color.BLACK);
			sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
				@Override
				public void onShowcaseViewShow(ShowcaseView showcaseView) {}
				@Override
				public void onShowcaseViewHide(ShowcaseView showcaseView) {
					// Hiding a showcase, by its own button or through AzioneNormale, shows the
					// next one, so each step starts only after the previous one is hidden.
					GestioneShowCase();
				}
			});
			
		}else{
			prima_volta=false;
		}
	}
}
