/*
 * Shows the list of bills scraped from a camera.it page and lets the user view or share each one.
 * DownloadLeggi fetches and parses the page off the UI thread into temporary lists, then copies
 * them into titoli, desc and links, the three parallel lists behind the adapter. Choosing
 * Visualizza starts DownloadFile, which saves the PDF to external storage under the md5 of its
 * URL, shows progress in the shared progressbar dialog, and opens the file with a PDF viewer. On
 * first run a chained showcase tour points at three controls, and while prima_volta is true
 * AzioneNormale blocks list touches and the home and reload actions.
 */
package it.rs.politicafacile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.github.espiandev.showcaseview.ShowcaseView.ConfigOptions;
import com.github.espiandev.showcaseview.ShowcaseView.OnShowcaseEventListener;

import it.rs.politicafacile.LeggiUtils.LeggiListAdapter;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LeggiActivity extends SherlockActivity {
	// Variabili
	GeneralUtil util;

	// Array di legge
	ArrayList<String> titoli;
	/**
	 * desc and links are indexed in step with titoli, so entry i of each list belongs to the same
	 * bill.
	 */
	ArrayList<String> desc;
	ArrayList<String> links;

	// Altro
	LeggiListAdapter ad;
	ListView lista;
	LinearLayout layout;
	ProgressDialog progressbar;
	ActionBar actionbar;

	/**
	 * Holds the latest DownloadFile so the progress dialog's dismiss listener can cancel it and
	 * find its file; it is replaced on each download.
	 */
	DownloadFile downfile;

	// Extra
	boolean mostra_legge = false;

	// Show case
	ShowcaseView.ConfigOptions co;
	ShowcaseView sv;
	/**
	 * True while the first-run tour is active; AzioneNormale reads it to decide whether normal
	 * actions may run.
	 */
	private boolean prima_volta = true;
	/**
	 * Id of the control currently showcased, 0 before the first step; GestioneShowCase uses it as
	 * the tour's state.
	 */
	private int current_showcase = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_leggi);

		// Inizializzo variabili
		util = new GeneralUtil(this);

		// The stored flag is read and then overwritten with false, so later launches skip the
		// tour.
		prima_volta = util.getSharedPrefBool("prima_volta_leggi");
		util.insertSharedPrefBool("prima_volta_leggi", false);

		actionbar = util.getActionBar();
		// Mostro indietro
		actionbar.setDisplayHomeAsUpEnabled(true);

		setProgressBarIndeterminate(true);

		layout = (LinearLayout) findViewById(R.id.leggi_layout);
		lista = (ListView) findViewById(R.id.leggi_lista);

		titoli = new ArrayList<String>();
		desc = new ArrayList<String>();
		links = new ArrayList<String>();

		ad = new LeggiListAdapter(this, titoli, desc, links);
		lista.setAdapter(ad);
		// While the tour runs, this returns true and consumes every touch on the list; returning
		// false lets scrolling and item clicks through.
		lista.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return !AzioneNormale(false);
			}
		});

		lista.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
				AlertDialog.Builder abuild = new AlertDialog.Builder(LeggiActivity.this);
				abuild.setCancelable(true);
				abuild.setTitle("");
				abuild.setMessage("Vuoi visualizzare o condividere il progetto di legge?");
				abuild.setPositiveButton("Visualizza", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Downloads the PDF at this row's link, or reuses a cached copy, and then
						// opens it.
						DownloadFile(links.get(pos));
					}
				});
				abuild.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				abuild.setNeutralButton("Condividi", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/*");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ho appena letto un nuovo progetto di legge");
						shareIntent.putExtra(Intent.EXTRA_TEXT, "Un nuovo progetto di legge: \n" + links.get(pos));

						dialog.dismiss();
						startActivity(Intent.createChooser(shareIntent, "Condividi con..."));
					}
				});

				abuild.create().show();
			}
		});

		// Gives downfile a task before any download starts; InizializzaProgress builds the dialog
		// whose dismiss listener reads downfile.
		downfile = new DownloadFile();
		InizializzaProgress();

		// Avvio il download solo se ho la connesssione
		if (util.HaConnessione()) {
			DownloadLeggi();
		}

		// Show case
		if (prima_volta) {
			co = new ConfigOptions();
			co.hideOnClickOutside = false;
			co.block = true;
			// The tour runs only on Honeycomb and later; on older versions the flag is cleared so
			// AzioneNormale does not block actions.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				GestioneShowCase();
			} else {
				prima_volta = false;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		// Setting the adapter again redraws the rows, so the first visible row and its pixel
		// offset are saved first and restored afterwards to keep the scroll position.
		if (ad != null) {
			// Codice per aggiornare la lista leggi
			int curr = lista.getFirstVisiblePosition();
			View v = lista.getChildAt(0);
			int topOffset = (v == null) ? 0 : v.getTop();

			lista.setAdapter(ad);
			lista.setSelectionFromTop(curr, topOffset);
		}
		super.onResume();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.leggi, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// During the tour these calls return false and hide the current showcase, which
			// advances the tour instead of running the action.
			if (AzioneNormale()) {
				finish();
			}
		}
		if (item.getItemId() == R.id.leggi_ricarica) {
			if (AzioneNormale()) {
				DownloadLeggi();
			}
		}
		// Opening the saved bills is not gated by the tour.
		if (item.getItemId() == R.id.leggi_salvate) {
			Intent i = new Intent();
			i.setClass(LeggiActivity.this, LeggiSalvateActivity.class);
			startActivity(i);
		}

		return super.onOptionsItemSelected(item);
	}

	private class DownloadLeggi extends AsyncTask<String, String, String> {
		// Filled off the UI thread and copied into the adapter's lists only in onPostExecute
		ArrayList<String> nuovi_titoli = new ArrayList<String>();
		ArrayList<String> nuove_desc = new ArrayList<String>();
		ArrayList<String> nuovi_links = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			// Empties the visible list at once so old entries are not shown while the page loads.
			titoli.clear();
			desc.clear();
			links.clear();
			ad.notifyDataSetChanged();
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Prendiamo l'html della pagina dei progetti di legge
				Document html = Jsoup.connect("http://www.camera.it/leg17/141").timeout(30 * 1000).get();

				// Recuperiamo la sezione di ddl
				Elements leggi = html.getElementsByClass("simple_list").first().getElementsByTag("li");

				// Each li yields one bill: its first strong is the title, its last strong the
				// description, and its first anchor's href the link.
				for (int i = 0; i < leggi.size(); i++) {
					Element legge = leggi.get(i);

					// Recupero la descrizione
					String descrizione = legge.getElementsByTag("strong").last().text();
					nuove_desc.add(descrizione);

					// Recupero il link alla legge
					String link = legge.getElementsByTag("a").first().attr("href");
					nuovi_links.add(link);

					// Recupero il titolo della legge
					String titolo = legge.getElementsByTag("strong").first().text();

					// Recupero la data di presentazione
					legge.select("strong").remove();
					// With the strong and anchor elements removed, the date text is what remains;
					// for example "Stampato il dd-mm-yyyy" loses "Stampato", "il" and the spaces,
					// and becomes "dd/mm/yyyy".
					legge.select("a").remove();
					String data = legge.text();
					data = data.replace("Stampato", "");
					data = data.replace("il", "");
					data = data.replace(" ", "");
					data = data.replace("-", "/");
					// The title becomes "<titolo>  del  <data>", with two spaces on each side of
					// "del".
					titolo = titolo + "  del  " + data;

					nuovi_titoli.add(titolo);
				}

			} catch (Exception e) {
				// Toasts must run on the UI thread; any rows parsed before the failure are still
				// shown by onPostExecute.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(LeggiActivity.this, "Errore nel download dei progetti di legge", Toast.LENGTH_LONG).show();

					}
				});
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			setSupportProgressBarIndeterminateVisibility(false);

			// Aggiorniamo l'adapter. Cleared again, since another refresh may have filled them meanwhile.
			titoli.clear();
			desc.clear();
			links.clear();
			titoli.addAll(nuovi_titoli);
			desc.addAll(nuove_desc);
			links.addAll(nuovi_links);
			ad.notifyDataSetChanged();
		}

	}

	/**
	 * Builds a new dialog on each call, so every download starts with an empty bar and the
	 * listeners below attached again.
	 */
	private void InizializzaProgress() {
		// Setup progress dialog
		progressbar = new ProgressDialog(LeggiActivity.this);
		progressbar.setMessage("Collegamento in corso...");
		progressbar.setIndeterminate(false);
		progressbar.setMax(100);
		progressbar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressbar.setCanceledOnTouchOutside(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Passing null hides the "n/100" counter, so only the bar and percentage show.
			progressbar.setProgressNumberFormat(null);
		}

		progressbar.setButton(AlertDialog.BUTTON_NEGATIVE, "Annulla", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		progressbar.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (downfile != null) {
					// A task not yet FINISHED means the dialog was closed early, for example with
					// Annulla; its partial file is deleted and the task is cancelled.
					if (downfile.getStatus() != AsyncTask.Status.FINISHED) {

						String nome = downfile.RitornaNomeFile();
						if (nome != null) {
							File file = new File(nome);
							if (file.exists()) {
								file.delete();
							}
						}

						downfile.cancel(true);

					}
				}
			}
		});

	}

	/*******************************************************************************
	 * Download il documento della legge selezionata
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String> {
		/**
		 * Full path of the target PDF, set once doInBackground has chosen it and null before that.
		 */
		String nome_file;
		String md5;

		public String RitornaNomeFile() {
			return nome_file;
		}

		@Override
		protected String doInBackground(String... url_string) {
			try {
				// Converto la stringa in URL
				String string_url = url_string[0];
				URL url = new URL(string_url);

				//Apro la connessione
				URLConnection connection = url.openConnection();
				connection.connect();
				// lenghth of file is the used for updateProgress
				int fileLength = connection.getContentLength();

				// Creo la cartella di destinazione
				String path = Environment.getExternalStorageDirectory().getPath();
				path = path + "/PoliticaFacile/ProgettiLegge";

				File dir = new File(path);
				dir.mkdirs();

				// decide the file name with the md5 of the url
				md5 = GeneralUtil.md5(string_url);
				nome_file = path + "/" + md5 + ".pdf";

				File file = new File(nome_file);
				if (!file.exists()) {

					// input stream to read file
					InputStream input = new BufferedInputStream(url.openStream());

					// Output stream to write file
					OutputStream output = new FileOutputStream(nome_file);

					byte data[] = new byte[1024];

					long total = 0;

					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
						publishProgress((int) (total * 100 / fileLength));
						output.write(data, 0, count);
					}

					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();
				}

			} catch (Exception e) {
				// A download broken halfway leaves no partial file behind.
				if (nome_file != null) new File(nome_file).delete();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Rebuilds the dialog so its progress and message start fresh for this download.
			InizializzaProgress();
			progressbar.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Progress of zero keeps the connecting message; any positive value switches to the
			// downloading message.
			if (progress[0] > 0) {
				progressbar.setMessage("Download del progetto di legge in corso...");
			} else {
				progressbar.setMessage("Collegamento in corso...");
			}
			progressbar.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			progressbar.dismiss();
			// Reset after dismissing so the next showing starts from zero.
			progressbar.setProgress(0);

			if (nome_file != null && nome_file != "") {
				File file = new File(nome_file);
				// The file exists if it was just downloaded or was already cached; a failed
				// download deletes it, which leads to the error toast below.
				if (file.exists()) {
					//Apro il file scaricato
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/pdf");
					PackageManager pm = getPackageManager();
					List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
					// The file is opened only if some installed app handles PDFs; otherwise a
					// toast says none is available.
					if (activities.size() > 0) {
						if (file.exists()) {
							startActivity(intent);
						} else {
							Toast.makeText(LeggiActivity.this, "File inesistente sul sito www.camera.it. Riprovare in un secondo momento",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(LeggiActivity.this, "Nessuna applicazione per aprire i file .pdf", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(LeggiActivity.this, "Errore durante il download del progetto di legge", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(LeggiActivity.this, "Errore durante il download del progetto di legge", Toast.LENGTH_LONG).show();
			}
		}
	}

	@SuppressLint("NewApi")
	private void DownloadFile(String link) {
		downfile = new DownloadFile();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// On Honeycomb and later the default executor runs tasks one at a time; the thread
			// pool lets this run alongside a list download.
			downfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
		} else {
			downfile.execute(link);
		}
	}

	@SuppressLint("NewApi")
	private void DownloadLeggi() {
		DownloadLeggi download = new DownloadLeggi();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			download.execute("");
		}
	}

	/**
	 * Shorthand that also hides the current showcase when the tour is active.
	 */
	private boolean AzioneNormale() {
		return AzioneNormale(true);
	}

	/**
	 * Returns true when no tour is running; otherwise returns false and, if hide is set, hides the
	 * showcase, whose hide listener moves on to the next step.
	 */
	private boolean AzioneNormale(boolean hide) {
		if (prima_volta) {
			if (hide) {
				sv.hide();
			}
			return false;
		} else {
			return true;
		}
	}

	private void GestioneShowCase() {
		int id = -1;
		String titolo = "";
		String testo = "";

		// The steps run 0, then the home icon, then the list, then the reload button, each case
		// keyed on the id shown last; after the reload step no case matches, id stays -1 and the
		// tour ends.
		switch (current_showcase) {
		case 0:
			id = android.R.id.home;
			titolo = "Icona App";
			testo = "Clicca qui per tornare alle news";
			break;
		case android.R.id.home:
			id = R.id.leggi_lista;
			titolo = "Elenco leggi";
			testo = "Clicca su un progetto di legge per visualizzarlo o condividerlo";
			break;
		case R.id.leggi_lista:
			id = R.id.leggi_ricarica;
			titolo = "Icona ricarica";
			testo = "Clicca qui per ricaricare i progetti di legge";
			break;
		}

		if (id != -1) {
			current_showcase = id;
			sv = ShowcaseView.insertShowcaseView(id, this, titolo, testo, co);
			sv.setTextColors(Color.BLUE, Color.BLACK);
			sv.setOnShowcaseEventListener(new OnShowcaseEventListener() {

				@Override
				public void onShowcaseViewShow(ShowcaseView showcaseView) {

				}

				@Override
				public void onShowcaseViewHide(ShowcaseView showcaseView) {
					// Hiding a step shows the next one, so the tour chains until GestioneShowCase
					// finds no further step.
					GestioneShowCase();

				}
			});
		} else {
			prima_volta = false;
		}
	}

}
