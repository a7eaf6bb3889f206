/*
 * Shows one newspaper article in a WebView, as simplified HTML from a per-newspaper extractor, as
 * the original web page, or as a web archive saved on external storage. onCreate reads the intent
 * extras. With "da_hash" it opens the archive named by "hash"; otherwise DownloadArticolo first
 * looks for an archive keyed by the md5 of the link, then loads the page or starts
 * AsyncDownloadArticolo. Extracted HTML is sanitized with Jsoup, fitted to the screen by
 * SetHtmlConDiv and kept in html, so a configuration change can rebuild it. While the first-run
 * showcase is active, AzioneNormale turns touches, menu presses and back into tutorial steps.
 */
package it.rs.politicafacile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.github.espiandev.showcaseview.ShowcaseView.ConfigOptions;
import com.github.espiandev.showcaseview.ShowcaseView.OnShowcaseEventListener;

import it.rs.politicafacile.NewsUtils.Giornali.AbstractGiornale;
import it.rs.politicafacile.NewsUtils.Giornali.Corriere;
import it.rs.politicafacile.NewsUtils.Giornali.FattoQuotidiano;
import it.rs.politicafacile.NewsUtils.Giornali.Giornale;
import it.rs.politicafacile.NewsUtils.Giornali.Messaggero;
import it.rs.politicafacile.NewsUtils.Giornali.Repubblica;
import it.rs.politicafacile.NewsUtils.Giornali.Stampa;
import it.rs.politicafacile.NewsUtils.NewsDB;
import it.rs.politicafacile.Utils.GeneralUtil;
import it.rs.politicafacile.Utils.WebArchiveReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class ArticoloActivity extends SherlockActivity {

	WebView webview;
	/**
	 * True when the original page is shown instead of the extracted text; the "vedi completo" item
	 * toggles it, and both the progress callback and DownloadArticolo read it.
	 */
	boolean originale = false;
	
	/**
	 * Last simplified article, wrapped in a sized div; null while the original page or a saved
	 * archive is displayed.
	 */
	String html;
	String link;
	String titolo;
	/**
	 * Index from 0 to 5 shared by RitornaGiornale and RitornaNomeGiornale; -1 when the intent
	 * carries no "giornale" extra.
	 */
	int n_giornale;

	/**
	 * True for an article opened from storage or saved here; it blocks reloads and further saves
	 * and hides the share item.
	 */
	boolean salvato = false;
	String hash = null;
	
	GeneralUtil util;
	ActionBar actionbar;

	ShowcaseView sv;
	ConfigOptions co;
	
	private boolean prima_volta = true;
	/**
	 * Id of the view highlighted last, 0 before the first step; GestioneShowCase picks the next
	 * step from it.
	 */
	private int current_showcase = 0;
	
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.activity_articolo);

		setSupportProgressBarIndeterminateVisibility(false);

		webview = (WebView) findViewById(R.id.articolo_webview);
		webview.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDefaultFontSize(16);
		webview.getSettings().setDefaultFixedFontSize(16);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			webview.getSettings().setDisplayZoomControls(false);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginsEnabled(true);

		webview.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22");

		webview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// During the tutorial, returning true consumes the touch so the page cannot
				// scroll; hide is false so touching the page does not dismiss the showcase.
				return !AzioneNormale(false);
			}
		});

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps link navigation inside this WebView instead of handing the URL to another
				// app.
				view.loadUrl(url);
				return true;
			}

		});

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView webview, int progress) {

				// The spinner follows page progress only for the original page; for extracted text
				// the AsyncTask drives it.
				if (originale) {
					if (progress != 100)
						setSupportProgressBarIndeterminateVisibility(true);
					else
						setSupportProgressBarIndeterminateVisibility(false);
				}
			}

		});

		Button aumenta = (Button) findViewById(R.id.articolo_aumenta);
		Button dim = (Button) findViewById(R.id.articolo_dim);

		aumenta.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int size = webview.getSettings().getDefaultFontSize();
				// Sizes of 1 or less are raised to 2 before adding one, so a size of 1 becomes 3.
				if(size <= 1)
					size = 2;
				webview.getSettings().setDefaultFontSize(size + 1);
				webview.getSettings().setDefaultFixedFontSize(size + 1);

			}
		});

		dim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int size = webview.getSettings().getDefaultFontSize();
				// Sizes of 40 or more are capped at 39 before subtracting, so 45 drops straight to
				// 38.
				if(size >= 40)
					size = 39;
				webview.getSettings().setDefaultFontSize(size - 1);
				webview.getSettings().setDefaultFixedFontSize(size - 1);
			}
		});
		
		util = new GeneralUtil(this);

		/** Impostazione barra in alto **/

		actionbar = util.getActionBar();

		actionbar.setDisplayHomeAsUpEnabled(true);
		
		//	Gestione showcase
		
		prima_volta = util.getSharedPrefBool("prima_volta_articolo");
		// Cleared right after reading, so the tutorial appears only the first time an article is
		// opened.
		util.insertSharedPrefBool("prima_volta_articolo",false);
		
		link = getIntent().getStringExtra("link");
		titolo = getIntent().getStringExtra("titolo");
		n_giornale = getIntent().getIntExtra("giornale", -1);
		salvato = getIntent().getBooleanExtra("da_hash", false);

		if (salvato) {

			actionbar.setTitle(titolo);
			// The archive folder name is already an md5, hence is_md5 true.
			String hash = getIntent().getStringExtra("hash");
			CaricaArticoloDaSd(hash, true);

		} else {

			util.HaConnessione(true);

			// Nothing loads without a non-empty link and a newspaper index.
			if (link != null && !link.equals("") && n_giornale != -1) {

				actionbar.setTitle(RitornaNomeGiornale(n_giornale));
				DownloadArticolo(n_giornale, link);
			}
		}

		
		if(prima_volta){
			co = new ShowcaseView.ConfigOptions();
			co.hideOnClickOutside = false;
			co.block = true;
			// Below Honeycomb the tutorial is skipped: clearing prima_volta lets AzioneNormale
			// pass everything, and sv stays unused.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				GestioneShowCase();
			else
				prima_volta = false;
		}	
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.articolo, menu);

		MenuItem actionItem =  menu.findItem(R.id.articolo_share);
		// Saved articles hide the share action; otherwise the subject names the newspaper and the
		// text is the link.
		if(salvato){
			actionItem.setVisible(false);
		}else{
			ShareActionProvider actionProvider = (ShareActionProvider) actionItem.getActionProvider();
			actionProvider.setShareIntent(createShareIntent());
		}
			return true;
	}
	
	private Intent createShareIntent() {
	    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/*");
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ho appena letto un articolo da " + RitornaNomeGiornale(n_giornale));
	    shareIntent.putExtra(Intent.EXTRA_TEXT,link);
	    return shareIntent;
	}

	@Override
	public void onBackPressed() {
		if (AzioneNormale())
			finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Comandi/cose in caso di premuta di un elemento del menu
		if (item.getItemId() == android.R.id.home && AzioneNormale()) {
			finish();
		}

		// Each check calls AzioneNormale only when the id matches; during the tutorial that hides
		// the showcase, which advances it, and the action itself is skipped.
		if (item.getItemId() == R.id.articolo_ricarica && AzioneNormale()) {
			DownloadArticolo(n_giornale, link);
		}
		
		if(item.getItemId() == R.id.articolo_vedi_completo && AzioneNormale()){
			
			// Flips both the check mark and originale, then reloads the article in the new mode.
			if(item.isChecked()){
				item.setChecked(false);
				originale = false;
			}else{
				item.setChecked(true);
				originale = true;
			}
			
			DownloadArticolo(n_giornale, link);
			
		}
		
		if(item.getItemId() == R.id.articolo_salva && AzioneNormale()){
			SalvaArticoloSuSd(webview,link);
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration conf){
	  super.onConfigurationChanged(conf);
	  
	  if (html != null) {
		  // html still holds the old wrapped output; the first div is that wrapper, so taking its
		  // inner HTML lets SetHtmlConDiv resize for the new screen width.
		  html = Jsoup.parse(html).getElementsByTag("div").first().html();
		  SetHtmlConDiv();
	      webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
	  }

	}
	
	/**
	 * Rewrites html in place, so html must be non-null: images get the target width and a scaled
	 * height, inline styles are reduced, and the result is wrapped in a div of that width.
	 */
	public void SetHtmlConDiv() {

		int larghezza = this.getResources().getDisplayMetrics().widthPixels;

		int margine = larghezza / 50;

		larghezza = larghezza - margine * 2;

		// Example: a screen 1080 px wide gives a margin of 21, then 1080 − 42 = 1038, halved to
		// 519.
		larghezza /= 2;

		Document articolo = Jsoup.parse(html);
		
		/////////////
		// GESTIONE IMMAGINI
		/////////////

		Elements tutte_img = articolo.select("img");

		for (Element el : tutte_img) {
			String str_width = el.attr("width").replace("px", "")
					.replace("%", "");
			// Units are stripped, so "50%" is read as the number 50.
			String str_height = el.attr("height").replace("px", "")
					.replace("%", "");

			int w1 = larghezza;

			// If either dimension is missing, only the width is set and the height stays as it
			// was.
			if (str_width.equals("") || str_height.equals("")) {
				el.attr("width", larghezza + "px");
				continue;
			}

			int w, h;
			try {
				w = Integer.parseInt(str_width);
				h = Integer.parseInt(str_height);
			} catch (NumberFormatException e) {
				w = 0;
				h = 0;
			}

			// Example: 600×400 with a target of 519 gets height 400 × 519 / 600 = 346 px, in
			// integer division.
			el.attr("width", larghezza + "px");
			// Sizes that are not whole numbers, or a zero width, count as missing: the height stays.
			if (w != 0)
				el.attr("height", (h * w1 / w) + "px");

		}
		
		/////////////
		// GESTIONE STILE
		/////////////
		
		Elements tutti = articolo.select("*");
		// Every inline style is replaced: "width:100%;" if it mentioned width anywhere, such as
		// max-width, otherwise an empty style.
		for(Element el : tutti){
			
			String style = el.attr("style");
			
			String newstyle = "";
			
			if(style.contains("width"))
				newstyle += "width:100%;";
			
			if(!newstyle.equals(""))
				el.attr("style", newstyle);
			else
				el.attr("style", "");
			
		}

		/////////////
		// CENTRAGGIO
		/////////////

		html = articolo.html();

		// Messaggero pages are left-aligned with no margin; all others are centred with margin
		// auto.
		if (html.contains("http://www.ilmessaggero.it"))
			html = "<div style='margin-left:0px;width:" + larghezza + "'>"
					+ html + "</div>";
		else
			html = "<div style='margin:auto;width:" + larghezza + "'>" + html
					+ "</div>";

	}

	/**
	 * Maps the index to its extractor, in the same order as RitornaNomeGiornale; an unknown index
	 * gives null.
	 */
	public AbstractGiornale RitornaGiornale(int numero_giornale) {

		AbstractGiornale giornale = null;

		switch (numero_giornale) {
			case 0:
				giornale = new Stampa(this);
				break;
	
			case 1:
				giornale = new Repubblica(this);
				break;
	
			case 2:
				giornale = new Corriere(this);
				break;
	
			case 3:
				giornale = new Messaggero(this);
				break;
	
			case 4:
				giornale = new Giornale(this);
				break;
				
			case 5:
				giornale = new FattoQuotidiano(this);
				break;
	
			default:
				break;
		}

		return giornale;

	}
	
	
	/**
	 * Display name for the same indices; an unknown index gives an empty string.
	 */
	public String RitornaNomeGiornale(int numero_giornale) {

		String giornale = "";

		switch (numero_giornale) {
			case 0:
				giornale = "La Stampa";
				break;
	
			case 1:
				giornale = "La Repubblica";
				break;
	
			case 2:
				giornale = "Il Corriere della Sera";
				break;
	
			case 3:
				giornale = "Il Messaggiero";
				break;
	
			case 4:
				giornale = "Il Giornale";
				break;
				
			case 5:
				giornale = "Il Fatto Quotidiano";
				break;
	
			default:
				break;
		}

		return giornale;

	}


	/**
	 * Reads <external storage>/PoliticaFacile/Articoli/<md5>/articolo.xml, hashing str first
	 * unless is_md5. Returns true only when the archive was parsed and loaded; a missing or
	 * unreadable file gives false.
	 */
	private boolean CaricaArticoloDaSd(String str, boolean is_md5) {

		boolean trovato = false;

		String md5;
		if (is_md5)
			md5 = str;
		else
			md5 = GeneralUtil.md5(str);

		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/PoliticaFacile/Articoli";

		File fpath = new File(path);
		fpath.mkdirs();

		File file = new File(path + "/" + md5
				+ "/articolo.xml");

		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				WebArchiveReader war = new WebArchiveReader() {
				};

				if (war.readWebArchive(fis)) {
					war.loadToWebView(webview);
					trovato = true;
				}
			} catch (FileNotFoundException e) {
			}

		}

		return trovato;
	}

	@SuppressLint("NewApi")
	private void SalvaArticoloSuSd(WebView web, String url) {

		if(salvato){
			Toast.makeText(this, "Articolo già salvato",Toast.LENGTH_SHORT).show();
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// The folder is named after the md5 of the URL, the same key CaricaArticoloDaSd(link,
			// false) computes, so DownloadArticolo finds the copy next time.
			final String md5 = GeneralUtil.md5(url);

			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/PoliticaFacile/Articoli";

			File fpath = new File(path);
			fpath.mkdirs();

			File file = new File(path + "/" + md5);
			file.mkdirs();

			// The WebView callback receives the saved file name, or null if saving failed.
			webview.saveWebArchive(path + "/" + md5 + "/articolo.xml", false,
					new ValueCallback<String>() {

						@Override
						public void onReceiveValue(String val) {

							if (val == null)
								Toast.makeText(ArticoloActivity.this,
										"Errore nel salvataggio",
										Toast.LENGTH_SHORT).show();
							else {

								NewsDB db = new NewsDB(ArticoloActivity.this);
								db.open();

								// A row is added only when none exists for this md5, so saving
								// twice leaves one entry.
								if(!db.newsEsiste(md5))
									db.insertNews(titolo, md5);

								db.close();

								Toast.makeText(ArticoloActivity.this,
										"Salvataggio effettuato",
										Toast.LENGTH_SHORT).show();
								// Set only after a successful save, which blocks further saves and
								// reloads.
								salvato = true;
								hash = md5;
							}

						}
					});

		} else {

			Toast.makeText(this,
					"Il salvataggio delle news è possibile solo da android 3.0",
					Toast.LENGTH_SHORT).show();

		}
	}

	private void DownloadArticolo(int n_giornale, String link) {

		// Articles opened from storage are never reloaded, so refresh and the original-page toggle
		// do nothing for them.
		if(!salvato){
			
			// Blanks the previous content; if extraction later yields nothing, the view stays
			// blank.
			webview.loadUrl("about:blank");
			// Only the simplified article sets it again, so a rotation reloads no stale html
			// over the original page or a saved one.
			html = null;
			
			// A stored copy wins over the network in both modes.
			if(!CaricaArticoloDaSd(link, false)){

		
				if(originale){
					webview.getSettings().setDefaultZoom(ZoomDensity.FAR);
					webview.loadUrl(link);
				}
				else{
					webview.getSettings().setDefaultZoom(ZoomDensity.CLOSE);

					setSupportProgressBarIndeterminateVisibility(true);
					AbstractGiornale giornale = RitornaGiornale(n_giornale);
					AsyncDownloadArticolo download = new AsyncDownloadArticolo(
					giornale, link);
					download.execute("");
				}
			}
		}

	}

	/**
	 * Runs the extractor's download on a background thread; the returned string is unused, and the
	 * HTML is read back from the extractor on the UI thread.
	 */
	private class AsyncDownloadArticolo extends AsyncTask<String, String, String> {

		private AbstractGiornale giornale;
		String link;

		public AsyncDownloadArticolo(AbstractGiornale giornale, String link) {
			this.giornale = giornale;
			this.link = link;
		}

		@Override
		protected void onPostExecute(String result) {

			setSupportProgressBarIndeterminateVisibility(false);
			html = giornale.RitornaHtmlArticolo();

			if (html != null && !html.equals("")) {

				// Sanitizing keeps the relaxed tag set plus width, height and style on every tag;
				// link serves as the base URI for resolving relative addresses.
				html = Jsoup.clean(html, link != null ? link : "",
						Whitelist.relaxed().addAttributes(":all", "width", "height", "style"));
				SetHtmlConDiv();
				webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
				
			}

		}

		@Override
		protected void onPreExecute() {

			setSupportProgressBarIndeterminateVisibility(true);

		}

		@Override
		protected String doInBackground(String... params) {

			giornale.DownloadArticolo(link);

			return null;
		}

	}

	/// GESTIONE SHOWCASE VARIA
	
	private boolean AzioneNormale() {
		return AzioneNormale(true);
	}
	
	/**
	 * Returns true outside the tutorial. During it, returns false and, if hide is set, hides the
	 * current showcase, whose hide listener shows the next step.
	 */
	private boolean AzioneNormale(boolean hide) {
		if (prima_volta) {
			if(hide)
				sv.hide();
			return false;
		} else
			return true;
	}
	
	/**
	 * Three steps: from 0 to home, from home to the article view, and from the article view to the
	 * reload item. After the last hide no id matches, so the tutorial ends.
	 */
	private void GestioneShowCase() {

		int id = -1;
		int past = current_showcase;
		
		String titolo = "";
		String testo = "";
		
		switch (past) {

		case 0:
			id = android.R.id.home;
			titolo = "Icona App";
			testo = "Clicca qui per tornare alle news";
			break;

		case android.R.id.home:
			id = R.id.articolo_webview;
			titolo = "Articolo";
			testo = "Visualizza l'articolo";
			break;

		case R.id.articolo_webview:
			id = R.id.articolo_ricarica;
			titolo = "Icona ricarica";
			testo = "Ricarica l'articolo";
			break;

		}

		// -1 means no step follows, so clearing prima_volta ends the tutorial.
		if (id != -1) {

			current_showcase = id;

			sv = ShowcaseView.insertShowcaseView(id, ArticoloActivity.this,
					titolo, testo, co);
			sv.setTextColors(Color.BLUE, Color.BLACK);

			sv.setOnShowcaseEventListener(new OnShowcaseEventListener() {

				@Override
				public void onShowcaseViewShow(ShowcaseView showcaseView) {
				}

				@Override
				public void onShowcaseViewHide(ShowcaseView showcaseView) {
					GestioneShowCase();
				}
			});

		} else
			prima_volta = false;

	}
	
}
