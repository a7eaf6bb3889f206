/*
 * Shows a swipeable pager of political headlines with one page for each of six newspapers, and
 * fills the pages with background download tasks that each write one page of the shared
 * NewsPageAdapter. onCreate builds the pager, the title indicator and the sliding menu. When there
 * is a connection and the newspaper method setting is 0, it starts a chained download from page 0,
 * and each task's onPreExecute launches the next task without waiting for the previous one. On
 * first run a sequence of ShowcaseView tutorial steps is shown. While prima_volta is true,
 * AzioneNormale blocks menu actions and pager touches.
 */
package it.rs.politicafacile;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TitlePageIndicator;

import it.rs.politicafacile.NewsUtils.Giornali.AbstractGiornale;
import it.rs.politicafacile.NewsUtils.Giornali.Corriere;
import it.rs.politicafacile.NewsUtils.Giornali.FattoQuotidiano;
import it.rs.politicafacile.NewsUtils.Giornali.Giornale;
import it.rs.politicafacile.NewsUtils.Giornali.Messaggero;
import it.rs.politicafacile.NewsUtils.Giornali.Repubblica;
import it.rs.politicafacile.NewsUtils.Giornali.Stampa;
import it.rs.politicafacile.NewsUtils.NewsPageAdapter;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.util.ArrayList;

public class MainActivity extends SherlockActivity {

	/**
	 * Matches the six titles in dati and the six cases in onPreExecute; the download chain stops
	 * at index NUMERO_GIORNALI - 1 = 5.
	 */
	public static final int NUMERO_GIORNALI = 6;
	
	JazzyViewPager viewpager;
	ActionBar actionbar;
	SlidingMenu slidingmenu;
	TitlePageIndicator titleIndicator;
	GeneralUtil util;
	/**
	 * True while the first-run tutorial is active; cleared when the last showcase step ends or on
	 * devices older than Honeycomb.
	 */
	private boolean prima_volta = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// long overload: the ActionBarSherlock variant
		this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.activity_main);
		
		
		util = new GeneralUtil(this);
		
		// The stored flag is read and then overwritten with false straight away, so any later
		// launch reads false from this key.
		prima_volta = util.getSharedPrefBool("prima_volta_main");
		util.insertSharedPrefBool("prima_volta_main", false);
		
		
		actionbar = util.getActionBar();
		
		actionbar.setIcon(R.drawable.sidebar);

		slidingmenu = util.getSlidingMenu();
		
		
		util.getMainListViewMenu(slidingmenu);
		
		
		viewpager = (JazzyViewPager) findViewById(R.id.news_viewpager);
	    titleIndicator = (TitlePageIndicator) findViewById(R.id.news_title_page_indicator);
	    viewpager.setTransitionEffect(util.getEffettoScorrimento());
	    viewpager.setFadeEnabled(false);
	    // while the tutorial is showing, touches on the pager are swallowed
	    viewpager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Passing false keeps the current showcase on screen, so a touch does not advance
				// the tutorial; the negated result consumes the event.
				return !AzioneNormale(false);
			}
		});
	    
	    
	    ArrayList<String> dati = new ArrayList<String>();
		dati.add("La Stampa");
		dati.add("La Repubblica");
		dati.add("Il Corriere della Sera");
		dati.add("Il Messaggero");
		dati.add("Il Giornale");
		dati.add("Il Fatto Quotidiano");
		
		// One list holding a single empty string is passed for all three per-page lists until
		// SetArrayList replaces them with downloaded data.
		ArrayList<String> placeholder = new ArrayList<String>();
		placeholder.add("");
		
		NewsPageAdapter pageadapter = new NewsPageAdapter(this, viewpager, dati, placeholder, placeholder, placeholder);

	

	    viewpager.setAdapter(pageadapter);
	    
	    
	    
	    InizializzaTitlePageIndicator();
	    
	    
	    // With no connection, the pager and indicator are hidden; onResume later copies the
	    // indicator's visibility onto the pager, so the two stay consistent.
	    if(!util.HaConnessione()) {
	    
	    	setProgressBarIndeterminateVisibility(false);
	    	titleIndicator.setVisibility(View.GONE);
			viewpager.setVisibility(View.GONE);
			
		} else {
			
			// Only method 0 downloads all six newspapers at startup (ricorsivo true from index 0);
			// with other values, pages keep their placeholders until a reload.
			if(util.getMetodoGiornale() == 0)
	    		DownloadNews(0, true);
			else
				setSupportProgressBarIndeterminateVisibility(false);
			
		}
	    
	 
	    
	    // co.block and hideOnClickOutside=false keep the user on each step until it is dismissed.
	    if(prima_volta) {
	    	co = new ShowcaseView.ConfigOptions();
		   	co.hideOnClickOutside = false;
		   	co.block = true;
		   	
		   	// Below Honeycomb no showcase is created, so prima_volta is cleared; otherwise
		   	// AzioneNormale() would call sv.hide() on a null sv.
		   	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		   		GestioneShowCase();
		   	else
		   		prima_volta = false;
	    }

	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		if(viewpager != null) {
			viewpager.setTransitionEffect(util.getEffettoScorrimento());
			// Shown again after an article (the adapter hid it), but kept hidden with the indicator
			// when there is no connection.
			viewpager.setVisibility(titleIndicator.getVisibility());
			
			// Setting the same adapter again rebuilds the pages; the current item is saved first
			// because setAdapter moves the pager back to page 0.
			NewsPageAdapter ad = (NewsPageAdapter) viewpager.getAdapter();
			
			int curr = viewpager.getCurrentItem();
			
			viewpager.setAdapter(ad);
			
			viewpager.setCurrentItem(curr);
			
			ad.gia_cliccato = false;
			
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem i) {
		
		
		// These checks are independent ifs, not else-ifs. During the tutorial, AzioneNormale()
		// hides the showcase, which triggers the next step instead of the action.
		if(i.getItemId() == android.R.id.home) {
			
			if(AzioneNormale())
				slidingmenu.toggle(true);
			
		}
		 
		if(i.getItemId() == R.id.main_ricarica)
			if(AzioneNormale()) {
				
				if(util.HaConnessione()) {
					titleIndicator.setVisibility(View.VISIBLE);
					viewpager.setVisibility(View.VISIBLE);
					
					// The spinner is switched off here; the reload task's onPreExecute switches it
					// back on.
					setSupportProgressBarIndeterminateVisibility(false);
				} else {
					
					titleIndicator.setVisibility(View.GONE);
					viewpager.setVisibility(View.GONE);
					
				}
				
				// Only the visible newspaper is cleared and downloaded again, with ricorsivo false
				// so no chain follows.
				NewsPageAdapter ad = (NewsPageAdapter) viewpager.getAdapter();
				int curr = viewpager.getCurrentItem();
				ad.Cancella(curr);
				DownloadNews(curr, false);
			}
		
		if(i.getItemId() == R.id.main_salvate)
			if(AzioneNormale()) {
				
				Intent i_salvate = new Intent();
				i_salvate.setClass(this, NewsSalvateActivity.class);
				startActivity(i_salvate);
				
			}
		
		return super.onOptionsItemSelected(i);
		
	}
	
	@Override
    public void onConfigurationChanged(Configuration conf) {
		
		// Resets the menu width to 200 on every configuration change, before the superclass
		// handles it.
		slidingmenu.setBehindWidth(200);
		
		super.onConfigurationChanged(conf);
		
	}
	
	/**
	 * Titles are drawn transparent, so only the black bottom underline marks the current page. The
	 * listener is set on the indicator, which forwards the pager's page events once setViewPager
	 * binds them.
	 */
	public void InizializzaTitlePageIndicator() {
		
		titleIndicator.setTextColor(Color.TRANSPARENT);
		titleIndicator.setClipPadding(0);
		titleIndicator.setLinePosition(TitlePageIndicator.LinePosition.Bottom);
		titleIndicator.setSelectedColor(Color.BLACK);
		titleIndicator.setTextSize(30);
		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				
				// the sliding menu can be swiped open only from the first page
				if(pos == 0)
					slidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				else
					slidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				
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
	
	/**
	 * On Honeycomb and later, the thread pool executor lets the chained tasks run in parallel
	 * instead of queuing on the default serial executor. The "" argument is not read by
	 * doInBackground.
	 */
	private void DownloadNews(int n_giornale, boolean ricorsivo) {
		
		AsyncDownloadNews download = new AsyncDownloadNews(n_giornale, ricorsivo);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		else
			download.execute("");

	}
	
	/**
	 * onPreExecute runs on the UI thread and picks the newspaper by index. doInBackground calls
	 * Download off the UI thread. onPostExecute reads the results and fills page n_giornale.
	 */
	private class AsyncDownloadNews extends AsyncTask<String, String, String> {

		private boolean ricorsivo = false;
		private AbstractGiornale giornale;
		private int n_giornale;
		
		public AsyncDownloadNews(int n_giornale, boolean ricorsivo) {
			
			this.n_giornale = n_giornale;
			this.ricorsivo = ricorsivo;
			
		}
		
		@Override
		protected String doInBackground(String... params) {

			giornale.Download();
			return null;
		
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			
			ArrayList<String> titoli = giornale.RitornaTitoli();
			ArrayList<String> immagini = giornale.RitornaImmagini();
			ArrayList<String> links = giornale.RitornaLinks();
			
			NewsPageAdapter adapter = (NewsPageAdapter) viewpager.getAdapter();
			adapter.SetArrayList(n_giornale, titoli, immagini, links);
			int pag_curr = viewpager.getCurrentItem();
			// Same rebuild as in onResume; setCurrentItem with false restores the page without
			// animation.
			viewpager.setAdapter(viewpager.getAdapter());
			viewpager.setCurrentItem(pag_curr, false);
			
			// A chained download hides the spinner only when the last newspaper finishes; a single
			// reload hides it on completion.
			if(ricorsivo) {
				
				// With tasks 0 to 5 running in parallel, task 5 may finish before earlier ones,
				// and the spinner is hidden at that point anyway.
				if(n_giornale == NUMERO_GIORNALI - 1)
					setSupportProgressBarIndeterminateVisibility(false);
				
				
			} else
				setSupportProgressBarIndeterminateVisibility(false);
				
			
				
			
		}
		
		
		@Override
		protected void onPreExecute() {
			
			switch(n_giornale) {
			
				case 0:
					giornale = new Stampa(MainActivity.this);
					break;
				case 1:
					giornale = new Repubblica(MainActivity.this);
					break;
				case 2:
					giornale = new Corriere(MainActivity.this);
					break;
				case 3:
					giornale = new Messaggero(MainActivity.this);
					break;
				case 4:
					giornale = new Giornale(MainActivity.this);
					break;
				case 5:
					giornale = new FattoQuotidiano(MainActivity.this);
					break;
				// Any index outside 0..5 falls back to La Stampa.
				default:
					giornale = new Stampa(MainActivity.this);
					break;
					
			}
			
			
			setSupportProgressBarIndeterminateVisibility(true);
			
			// in recursive mode each task starts the download of the next newspaper
			if(n_giornale < NUMERO_GIORNALI - 1) {
				
				if(ricorsivo)
					DownloadNews(n_giornale + 1, true);
				
			}
			
		}
		
	}
	
/**
 * Holds the view id of the last tutorial step shown, or 0 before the first; GestioneShowCase uses
 * it to choose the next step.
 */
private int current_showcase = 0;
    
    ShowcaseView.ConfigOptions co;
    ShowcaseView sv;
	
	/**
	 * Hiding the showcase fires onShowcaseViewHide, which advances the tutorial by one step.
	 */
	private boolean AzioneNormale() {
		
		return AzioneNormale(true);
		
	}
	
	// false while the first-run tutorial is active; optionally hides the current showcase
	private boolean AzioneNormale(boolean hide_view) {
		
		boolean ritorno = true;
		
		if(prima_volta) {
			ritorno = false;
			
			if(hide_view)
				sv.hide();
			
		}
		
		
		return ritorno;
		
	}
	
	// shows the tutorial steps in sequence, each one chained to the hiding of the previous
	private void GestioneShowCase() {
    	
    	// Steps follow 0 → home → news_viewpager → main_ricarica → main_salvate. After
    	// main_salvate no case matches, id stays -1 and prima_volta is cleared, which ends the
    	// tutorial.
    	int id = -1;
    	int past = current_showcase;
    	String titolo = "";
    	String testo = "";
    	
    	switch(past) {
    	
    		case 0:
    			id = android.R.id.home;
    			titolo = "Icona App";
    			testo = "Clicca qui per accedere alle altre sezioni";
    			break;
    		case android.R.id.home:
    			id = R.id.news_viewpager;
    			titolo = "Giornali";
    			testo = "Cambia giornale con swype a destra o sinistra\n Clicca su una notizia per visualizzare l'articolo";
    			break;
    		case R.id.news_viewpager:
    			id = R.id.main_ricarica;
    			titolo = "Icona ricarica";
    			testo = "Clicca qui per ricaricare le notizie del giornale visualizzato";
    			break;
    		case R.id.main_ricarica:
    			id = R.id.main_salvate;
    			titolo = "News salvate";
    			testo = "Clicca qui per una lista delle news che hai salvato offline";
    			break;
    		
    	}
    	
    	
    	if(id != -1) {
    	
    		current_showcase = id;
		    
		    sv = ShowcaseView.insertShowcaseView(id, this, titolo, testo, co);
		    sv.setTextColors(Color.BLUE, Color.BLACK);
	    
		    sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {
				
				@Override
				public void onShowcaseViewShow(ShowcaseView svs) {}
				
				@Override
				public void onShowcaseViewHide(ShowcaseView svs) {
						GestioneShowCase(); 
				}
				
			});
	    
    	} else{ 
    		prima_volta = false; 
    	}
    	
	
	}
	
}
