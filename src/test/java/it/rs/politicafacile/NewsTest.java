/*
 * Drives MainActivity and ArticoloActivity against pages served through Rete.siti(), which also
 * records every URL requested. caricata builds the main screen and waits until each of the six
 * pager pages lists the three headlines in TITOLI, giving the tests a fully loaded state. titoli
 * reads a page's rows by inflating adapter views, and pagina finds that page's ListView by asking
 * ViewPager which position each child holds. From there the tests check request counts, a
 * single-newspaper reload, article cleanup and failure toasts, the article's font, full-page and
 * share tools, and link rewriting for one newspaper.
 */
package it.rs.politicafacile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Headlines of the six newspapers, reload, article, article tools. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Row g holds the headlines expected on pager page g, in display order; some end with a space,
	 * and titoli compares the text exactly, without trimming.
	 */
	static final String[][] TITOLI = {
			{ "Legge elettorale, accordo in commissione sulle soglie", "Riforma del Senato, il voto slitta a giovedì. Le opposizioni protestano", "I sindaci chiedono fondi per le scuole " },
			{ "Province addio, il decreto passa al Consiglio dei ministri", "Riforme, la ministra fissa il calendario", "Stipendi dei deputati, la proposta di taglio arriva in aula" },
			{ "Senato, primo sì alla riforma del bicameralismo", "Province, via libera definitivo ", "Legge di stabilità, pioggia di emendamenti in commissione" },
			{ "Quirinale, al via le consultazioni con i partiti", "Roma, il Campidoglio approva il bilancio", "Pensioni, i sindacati incontrano il governo" },
			{ "Fisco, il governo promette il taglio dell'Irpef", "Regionali, il centrodestra sceglie i candidati", "Giustizia, nuove regole sulle intercettazioni" },
			{ "Finanziamento ai partiti, ecco le nuove regole", "Rimborsi ai consiglieri regionali, la Corte dei conti indaga", "Conflitto di interessi, il ddl resta nel cassetto" } };
	static final String STAMPA = "http://www.lastampa.it/italia/politica/2014/03/12/legge-elettorale-accordo.html";

	@Before
	public void prepara() throws Exception {
		TutorialTest.senzaTutorial();
		// The recorder is static and shared by the whole JVM, and pagine counts from it, so each
		// test starts with an empty list.
		Rete.siti().clearRequests();
	}

	/** Shows page i and returns its list. */
	static ListView pagina(MainActivity m, int i) {
		// Passing false jumps straight to page i; the idle lets the pager lay out and attach it.
		m.viewpager.setCurrentItem(i, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < m.viewpager.getChildCount(); c++) {
			View v = m.viewpager.getChildAt(c);
			// Children are not kept in page order, so each child's position is read through
			// reflection from the ItemInfo ViewPager keeps for it; a page that is not attached is
			// never found and the loop falls through to the error.
			if (i == (Integer) ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(ViewPager.class, m.viewpager, "infoForChild", ClassParameter.from(View.class, v)), "position"))
				return (ListView) v;
		}
		throw new AssertionError("pagina " + i);
	}

	/** The headlines page i shows. */
	static List<String> titoli(MainActivity m, int i) {
		ListView l = pagina(m, i);
		List<String> r = new ArrayList<String>();
		// A list that is not VISIBLE yields an empty result instead of its adapter rows.
		for (int k = 0; l.getVisibility() == View.VISIBLE && k < l.getAdapter().getCount(); k++)
			r.add(((TextView) l.getAdapter().getView(k, null, l).findViewById(R.id.politici_item_lista_nome)).getText().toString());
		return r;
	}

	static MainActivity caricata() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing both caches forces every image to be fetched again, so
		// scaricaTuttiITitoliEImmagini sees them as new requests.
		ImageLoader.getInstance().clearMemoryCache(); // images of earlier tests
		ImageLoader.getInstance().clearDiscCache();
		for (int i = 0; i < 6; i++) {
			final int g = i;
			// The loop counter changes, so it is copied into the final g that the lambda can
			// capture.
			Rete.aspetta(() -> titoli(m, g).equals(Arrays.asList(TITOLI[g])));
		}
		return m;
	}

	static List<String> pagine() throws Exception {
		List<String> r = new ArrayList<String>(Rete.siti().getRequests());
		// Every image URL contains /immagini/, so what remains are the page requests.
		r.removeIf(u -> u.contains("/immagini/"));
		return r;
	}

	@Test
	public void scaricaTuttiITitoliEImmagini() throws Exception {
		caricata();
		String[][] img = { { "lastampa", "strillo1.jpg", "strillo3.png" }, { "repubblica", "apertura.jpg", "riforme.png" },
				{ "corriere", "senato.jpg", "province.png" }, { "ilmessaggero", "apertura.jpg", "quirinale.png" },
				{ "ilgiornale", "apertura.jpg", "fisco.png" }, { "ilfattoquotidiano", "partiti.jpg", "rimborsi.png" } };
		for (String[] h : img)
			for (int k = 1; k < 3; k++) {
				String u = "http://www." + h[0] + ".it/immagini/" + h[k];
				// Images load on other threads, so each URL is awaited until it appears among the
				// recorded requests.
				Rete.aspetta(() -> Rete.siti().getRequests().contains(u));
			}
		assertEquals(6, pagine().size()); // each newspaper once
		// A set of the same six URLs confirms they are distinct pages and not one page fetched six
		// times.
		assertEquals(6, new java.util.HashSet<String>(pagine()).size());
	}

	@Test
	public void ricaricaSoloIlGiornaleMostrato() throws Exception {
		MainActivity m = caricata();
		pagina(m, 2);
		Rete.siti().clearRequests();
		List<Runnable> scarichi = new ArrayList<Runnable>();
		// From here each AsyncTask is queued instead of run, so the test can see the state between
		// starting and finishing the reload.
		ShadowPausedAsyncTask.overrideExecutor(scarichi::add);
		m.onOptionsItemSelected(new RoboMenuItem(R.id.main_ricarica));
		// A single queued task shows that the reload targets only the shown page, index 2.
		assertEquals(1, scarichi.size());
		// While its task waits, page 2 shows no headlines and page 3 keeps its own.
		assertEquals(Arrays.asList(), titoli(m, 2));
		assertEquals(Arrays.asList(TITOLI[3]), titoli(m, 3));
		scarichi.get(0).run();
		assertEquals(Arrays.asList(TITOLI[2]), titoli(m, 2));
		// Index 2 is Il Corriere della Sera, so its politics section is the only page requested.
		assertEquals(Arrays.asList("http://www.corriere.it/politica"), pagine());
	}

	/** Taps a row. Robolectric draws no frames, so the list is drawn until its animation ends and opens the article. */
	static Intent tocca(MainActivity m, ListView l, int pos) {
		l.performItemClick(l.getChildAt(pos), pos, pos);
		Canvas c = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		Intent i;
		for (int t = 0; (i = shadowOf(m).getNextStartedActivity()) == null && t < 100; t++) {
			// Each round sets the list's drawing time to the current uptime before drawing, so the
			// animation advances; 100 rounds of 50 ms give it about five seconds of simulated
			// time.
			ReflectionHelpers.setField(ReflectionHelpers.getField(l, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			l.draw(c);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return i;
	}

	static WebView articolo(Intent i) throws Exception {
		WebView w = Robolectric.buildActivity(ArticoloActivity.class, i).setup().get().webview;
		// Either a loaded article or a failure toast ends the wait, and the callers check which
		// one happened.
		Rete.aspetta(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null || ShadowToast.getTextOfLatestToast() != null);
		return w;
	}

	@Test
	public void apreEPulisceLArticolo() throws Exception {
		MainActivity m = caricata();
		// Opens row 0 of page 2 and reads the HTML handed to the WebView.
		String html = shadowOf(articolo(tocca(m, pagina(m, 2), 0))).getLastLoadDataWithBaseURL().data;
		// The cleaned article is wrapped in a centred div and keeps no class attributes and none
		// of the listed page extras: video player, most-read box, comment prompt.
		assertTrue(html.startsWith("<div style='margin:auto;width:"));
		assertTrue(html.contains("Con quindici voti a favore e otto contrari la commissione"));
		assertFalse(html.contains("class="));
		for (String via : new String[] { "Guarda il video", "Lettore video", "I più letti di oggi", "Commenta la notizia" })
			assertFalse(via, html.contains(via));

		// Only newspapers 0, 1 and 5 are tried, so the empty hosts at 2, 3 and 4 are never used.
		String[] siti = { "www.lastampa.it", "www.repubblica.it", "", "", "", "www.ilfattoquotidiano.it" };
		for (int g : new int[] { 0, 1, 5 }) {
			String vuota = "http://" + siti[g] + "/politica/senza-articolo.html";
			// A page with no article body, so extracting the article must fail.
			Rete.siti().put(vuota, "text/html", "<html><body><p>Nessun articolo qui</p></body></html>".getBytes("UTF-8"));
			// Resetting makes the checked toast this article's own, and keeps the wait in articolo
			// from ending on an older toast.
			ShadowToast.reset();
			WebView w = articolo(new Intent(m, ArticoloActivity.class).putExtra("link", vuota).putExtra("giornale", g));
			assertEquals("Errore nel download dell'articolo", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(w).getLastLoadDataWithBaseURL());
		}
	}

	@Test
	public void strumentiDellArticolo() throws Exception {
		Intent i = new Intent().putExtra("link", STAMPA).putExtra("giornale", 0);
		ActivityController<ArticoloActivity> c = Robolectric.buildActivity(ArticoloActivity.class, i).setup();
		ArticoloActivity a = c.get();
		Rete.aspetta(() -> shadowOf(a.webview).getLastLoadDataWithBaseURL() != null);
		// Font size is checked against the default: one increase gives base + 1, then two
		// decreases give base - 1.
		int base = a.webview.getSettings().getDefaultFontSize();
		a.findViewById(R.id.articolo_aumenta).performClick();
		assertEquals(base + 1, a.webview.getSettings().getDefaultFontSize());
		a.findViewById(R.id.articolo_dim).performClick();
		a.findViewById(R.id.articolo_dim).performClick();
		assertEquals(base - 1, a.webview.getSettings().getDefaultFontSize());

		// The full view loads the original URL; the last simplified load is kept to compare after
		// rotation.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.articolo_vedi_completo));
		assertEquals(STAMPA, shadowOf(a.webview).getLastLoadedUrl());
		Object semplificato = shadowOf(a.webview).getLastLoadDataWithBaseURL();
		Configuration ruotata = new Configuration(a.getResources().getConfiguration());
		ruotata.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The same object after the configuration change shows no new simplified load happened, so
		// the full page stays shown.
		c.configurationChange(ruotata);
		assertSame(semplificato, shadowOf(a.webview).getLastLoadDataWithBaseURL()); // the original page stays

		// The shared text is the article link itself.
		assertEquals(STAMPA, condiviso(a).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void giornaleFotoSenzaImmagineLinkAssolutiEMisureNonIntere() throws Exception {
		String sezione = "http://www.ilgiornale.it/sezioni/interni.html", art = "http://www.ilgiornale.it/news/politica/misure.html";
		// The recorded section page is read from disk and its lead image tag removed, so the
		// newspaper page must handle a photo entry with no image.
		String pagina = new String(Files.readAllBytes(Paths.get("stubs/siti/www.ilgiornale.it/sezioni/interni.html")), "UTF-8");
		Rete.siti().put(sezione, "text/html", pagina.replace("<img src=\"http://www.ilgiornale.it/immagini/apertura.jpg\" alt=\"\">", "").getBytes("UTF-8"));
		// The article mixes an absolute link and a root-relative one, plus images with width auto
		// and width 0; the relative href must come out resolved against the newspaper's host.
		Rete.siti().put(art, "text/html", ("<html><body><div id=\"text_body\"><p><a href=\"http://www.senato.it/ddl.html\">ddl</a> <a href=\"/news/voto.html\">voto</a></p>"
				+ "<img src=\"/a.jpg\" width=\"auto\" height=\"10\"><img src=\"/b.jpg\" width=\"0\" height=\"10\"></div></body></html>").getBytes("UTF-8"));
		try {
			MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
			Rete.aspetta(() -> titoli(m, 4).equals(Arrays.asList(TITOLI[4])));
			String html = shadowOf(articolo(new Intent(m, ArticoloActivity.class).putExtra("link", art).putExtra("giornale", 4))).getLastLoadDataWithBaseURL().data;
			assertTrue(html.contains("href=\"http://www.senato.it/ddl.html\""));
			assertTrue(html.contains("href=\"http://www.ilgiornale.it/news/voto.html\""));
		} finally {
			// These run in finally, so both overridden URLs are reset with null content even when
			// an assertion fails, since Rete.siti() is shared by later tests.
			Rete.siti().put(sezione, null, null);
			Rete.siti().put(art, null, null);
		}
	}

	/** The intent the activity's ShareActionProvider shares. */
	static Intent condiviso(Context a) throws Exception {
		// ActivityChooserModel is not public, so its static get and its getIntent are reached by
		// reflection; get is called with the share provider's default history file name.
		Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel").getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Object modello = get.invoke(null, a, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		Method intent = modello.getClass().getMethod("getIntent");
		intent.setAccessible(true);
		return (Intent) intent.invoke(modello);
	}
}
