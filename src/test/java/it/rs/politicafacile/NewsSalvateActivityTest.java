/*
 * Seeds NewsDB with two saved entries and writes an XML archive on external storage, then drives
 * the saved-news list, the article viewer and the offline behaviour of MainActivity and
 * ArticoloActivity. prepara runs before each test: it turns tutorials off, swallows every
 * AsyncTask so nothing downloads, inserts two rows and writes an archive only for the first hash.
 * Tests tap a row, answer the AlertDialog the tap opens, then idle the main looper so the posted
 * work runs before they assert.
 */
package it.rs.politicafacile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import it.rs.politicafacile.NewsUtils.NewsDB;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Saved news (list, view, delete, already saved) and no connection. */
@RunWith(RobolectricTestRunner.class)
public class NewsSalvateActivityTest {

	/**
	 * Both hashes are the MD5 of the article URL; the NewsDB rows and the archive folder use the
	 * same value, so the test can locate the file the activity deletes.
	 */
	private final String hashA = GeneralUtil.md5("http://www.lastampa.it/a"), hashB = GeneralUtil.md5("http://www.lastampa.it/b");

	@Before
	public void prepara() throws Exception {
		TutorialTest.senzaTutorial();
		ShadowPausedAsyncTask.overrideExecutor(r -> { }); // no downloads
		NewsDB db = new NewsDB(RuntimeEnvironment.getApplication());
		db.open();
		db.insertNews("Primo", hashA);
		db.insertNews("Secondo", hashB);
		db.close();
		String html = "<html><body><h1>Testo salvato</h1><img src=\"http://www.lastampa.it/f.png\"></body></html>";
		// The archive holds one main resource, the page HTML, and one subresource, the image whose
		// URL the page's img tag references.
		String xml = "<Archive><mainResource>" + risorsa("http://www.lastampa.it/a", "text/html", html.getBytes("UTF-8"))
				+ "</mainResource><subresources>" + risorsa("http://www.lastampa.it/f.png", "image/png", new byte[] { 1, 2, 3 })
				+ "</subresources></Archive>";
		// Only hashA gets a file; hashB exists as a row alone, so the delete test can see that
		// just the tapped entry's folder disappears.
		try (FileOutputStream out = new FileOutputStream(articolo(hashA))) {
			out.write(xml.getBytes("UTF-8"));
		}
	}

	/**
	 * Wraps one resource: data holds the Base64 of the raw bytes, textEncoding is always UTF-8 and
	 * frameName is empty.
	 */
	private static String risorsa(String url, String mime, byte[] dati) {
		return "<ArchiveResource><url>" + url + "</url><mimeType>" + mime + "</mimeType><textEncoding>UTF-8</textEncoding><frameName></frameName><data>"
				+ Base64.getEncoder().encodeToString(dati) + "</data></ArchiveResource>";
	}

	private static File articolo(String hash) {
		// mkdirs lets prepara write the file but also recreates the folder, so the delete test
		// calls this before deleting and never after.
		File dir = new File(Environment.getExternalStorageDirectory(), "PoliticaFacile/Articoli/" + hash);
		dir.mkdirs();
		return new File(dir, "articolo.xml");
	}

	/** Taps a row, then the dialog's button. */
	private static void tocca(NewsSalvateActivity a, int pos, int bottone) {
		((ListView) a.findViewById(R.id.news_salvate_lista)).performItemClick(null, pos, pos);
		// Takes the latest dialog, so this relies on the row tap having opened exactly one new
		// dialog.
		premi(ShadowAlertDialog.getLatestAlertDialog(), bottone);
	}

	private static void premi(AlertDialog d, int bottone) {
		d.getButton(bottone).performClick();
		// Idling runs what the click posted to the main looper, such as starting an activity or
		// refreshing the list, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void visualizzaMostraLArchivioEGiaSalvato() {
		NewsSalvateActivity a = Robolectric.buildActivity(NewsSalvateActivity.class).setup().get();
		// One row per NewsDB entry inserted in prepara; row 0 opens the one titled Primo.
		assertEquals(2, a.ad.getCount());
		// The positive button opens the saved article; the negative one deletes it, as the next
		// test shows.
		tocca(a, 0, AlertDialog.BUTTON_POSITIVE);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticoloActivity.class.getName(), i.getComponent().getClassName());

		ArticoloActivity art = Robolectric.buildActivity(ArticoloActivity.class, i).setup().get();
		assertEquals("Primo", art.getSupportActionBar().getTitle());
		ShadowWebView.LoadDataWithBaseURL dati = shadowOf((WebView) art.findViewById(R.id.articolo_webview)).getLastLoadDataWithBaseURL();
		assertEquals("http://www.lastampa.it/a", dati.baseUrl);
		assertTrue(dati.data.contains("<h1>Testo salvato</h1>"));
		// The image subresource is inlined as a data URI: bytes 1, 2, 3 encode in Base64 to AQID,
		// so the page needs no network.
		assertTrue(dati.data.contains("src=\"data:image/png;base64,AQID\""));

		// For an article opened from the saved list, the save action only shows the already-saved
		// toast.
		art.onOptionsItemSelected(new RoboMenuItem(R.id.articolo_salva));
		assertEquals("Articolo già salvato", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eliminaTogliRigaFileECartella() {
		NewsSalvateActivity a = Robolectric.buildActivity(NewsSalvateActivity.class).setup().get();
		File xml = articolo(hashA);
		// Deleting row 0 must remove the archive file, its hash folder, the adapter row and the
		// NewsDB entry, while hashB stays.
		tocca(a, 0, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(xml.exists());
		assertFalse(xml.getParentFile().exists());
		assertEquals(1, a.ad.getCount());
		assertEquals("Secondo", a.ad.getItem(0));
		NewsDB db = new NewsDB(a);
		db.open();
		assertFalse(db.newsEsiste(hashA));
		assertTrue(db.newsEsiste(hashB));
		db.close();
	}

	@Test
	public void senzaReteNascondeIlPagerEAvvisa() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile and Wi-Fi are both marked disconnected, so any connectivity check the activities
		// make sees no network.
		for (int tipo : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, tipo, 0, true, NetworkInfo.State.DISCONNECTED));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, main.viewpager.getVisibility());
		assertEquals(View.GONE, main.titleIndicator.getVisibility());

		// With no network, ArticoloActivity shows an error dialog instead of loading the link.
		Intent i = new Intent().putExtra("link", "http://www.lastampa.it/a").putExtra("giornale", 0);
		ArticoloActivity art = Robolectric.buildActivity(ArticoloActivity.class, i.setClass(main, ArticoloActivity.class)).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Errore connessione", shadowOf(alert).getTitle());
		// The negative button opens Wi-Fi settings and finishes the article activity.
		premi(alert, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(art).getNextStartedActivity().getAction());
		assertTrue(art.isFinishing());
	}
}
