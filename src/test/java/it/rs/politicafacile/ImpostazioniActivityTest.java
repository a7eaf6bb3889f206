/*
 * Checks each row of ImpostazioniActivity: the page-turning effect of both pagers, the loading
 * method of the newspapers, not saving politicians, clearing the image cache and the About
 * credits. Before each test, AsyncTasks are recorded in avviati instead of run, and the settings
 * activity is built. scegli taps a row and picks a choice in the dialog it opens, and pref reads
 * what was stored.
 */
package it.rs.politicafacile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.rs.politicafacile.PoliticiUtils.PoliticiDB;
import it.rs.politicafacile.PoliticiUtils.Politico;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The settings and what they change. */
@RunWith(RobolectricTestRunner.class)
public class ImpostazioniActivityTest {

	private ImpostazioniActivity imp;
	private final List<Runnable> avviati = new ArrayList<Runnable>();

	@Before
	public void prepara() {
		TutorialTest.senzaTutorial();
		ShadowPausedAsyncTask.overrideExecutor(avviati::add); // downloads are recorded, not run
		imp = Robolectric.buildActivity(ImpostazioniActivity.class).setup().get();
	}

	/** Taps a settings row; for the choice rows, then the choice n. */
	private AlertDialog scegli(int voce, int n) {
		ListView lista = (ListView) imp.findViewById(R.id.impostazioni_lista);
		// The row view is null; only position and id reach the click listener.
		lista.performItemClick(null, voce, voce);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (n >= 0)
			shadowOf(d).clickOnItem(n);
		return d;
	}

	private int pref(String chiave) {
		// Gives -1 when the key was never written.
		return imp.getSharedPreferences("politica_facile_pref", 0).getInt(chiave, -1);
	}

	/** Drags the pager a quarter page: with Tablet the first page turns by 30 degrees times the offset. */
	private static void controllaTablet(ViewPager pager) {
		assertTrue(pager.getWidth() > 0);
		pager.beginFakeDrag();
		// A negative drag of a quarter width moves towards the next page, raising scrollX by about
		// width/4: with width 480 the expected angle is 30 × 120 / 480 = 7.5 degrees.
		pager.fakeDragBy(-pager.getWidth() / 4f);
		View primo = null;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == 0)
				primo = pager.getChildAt(i);
		assertEquals(30f * pager.getScrollX() / pager.getWidth(), primo.getRotationY(), 0.5f);
		// Without this, a drag that moved nothing would pass, as scrollX 0 expects 0 and an
		// unturned page has 0.
		assertTrue(primo.getRotationY() > 1f);
		pager.endFakeDrag();
	}

	@Test
	public void effettoDiScorrimentoVaAiDuePager() {
		// Choice 1 of row 0 is stored as 1 under effetto_scorrimento.
		scegli(0, 1);
		assertEquals(1, pref("effetto_scorrimento"));
		controllaTablet(Robolectric.buildActivity(MainActivity.class).setup().get().viewpager);
		controllaTablet(Robolectric.buildActivity(PoliticiActivity.class).setup().get().viewpager);
	}

	@Test
	public void metodoDiCaricamento() {
		scegli(1, 1);
		assertEquals(1, pref("metodo_giornali"));
		Robolectric.buildActivity(MainActivity.class).setup();
		// With metodo_giornali 1 a new MainActivity starts no AsyncTask; with 0 it starts at least
		// NUMERO_GIORNALI.
		assertEquals(0, avviati.size());
		scegli(1, 0);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(avviati.size() >= MainActivity.NUMERO_GIORNALI);
	}

	@Test
	public void nonSalvarePolitici() throws Exception {
		scegli(2, 1);
		assertEquals(1, pref("salva_politici"));
		PoliticiDB db = new PoliticiDB(imp);
		db.open();
		// Fills the eight String setters with "x" by reflection, so each field has a value.
		Politico p = new Politico();
		for (String campo : new String[] { "Nome", "Sesso", "Eta", "Prof", "Titolo", "Lista", "Gruppo", "Incarichi" })
			Politico.class.getMethod("set" + campo, String.class).invoke(p, "x");
		db.insertPolitico(p, 0);
		db.close();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the downloads run (and fail: no network)
		PoliticiActivity pol = Robolectric.buildActivity(PoliticiActivity.class).setup().get();
		// Idles the main looper until scaricando drops, giving up after 100 rounds; the next
		// assertion fails if it never dropped.
		for (int i = 0; i < 100 && pol.scaricando; i++)
			shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pol.scaricando);
		Dialog d = ShadowDialog.getLatestDialog();
		assertFalse(d instanceof ProgressDialog);
		db.open();
		// With salva_politici 1, the politician inserted before is no longer stored once the
		// downloads end.
		assertEquals(0, db.fetchPolitici().getCount());
		db.close();
	}

	@Test
	public void cancellaCacheImmagini() throws Exception {
		ImageLoader loader = GeneralUtil.getImageLoader(imp);
		File img = loader.getDiscCache().get("http://www.lastampa.it/f.png");
		img.getParentFile().mkdirs();
		new FileOutputStream(img).close();
		loader.getDiscCache().put("http://www.lastampa.it/f.png", img);
		// Both caches get an entry, an empty file on disc and a 1×1 bitmap in memory, so clearing
		// is seen in each.
		loader.getMemoryCache().put("http://www.lastampa.it/f.png_1x1", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		scegli(3, -1);
		assertFalse(img.exists());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
	}

	@Test
	public void aboutMostraICrediti() {
		AlertDialog d = scegli(4, -1);
		assertEquals("About", shadowOf(d).getTitle());
		ListAdapter crediti = d.getListView().getAdapter();
		assertEquals(12, crediti.getCount());
		StringBuilder testi = new StringBuilder();
		for (int i = 0; i < crediti.getCount(); i++) {
			View riga = crediti.getView(i, null, d.getListView());
			testi.append(((TextView) riga.findViewById(R.id.due_item_lista_testo1)).getText()).append('|');
		}
		// Each row's text is followed by '|', so "|Jsoup|" matches only a row whose whole text is
		// Jsoup, the last row included.
		assertTrue(testi.toString(), testi.toString().startsWith("Sviluppata da"));
		for (String lib : new String[] { "ActionBarSherlock", "SlidingMenu", "JazzyViewPager", "ShowcaseView", "UniversalImageLoader", "Jsoup" })
			assertTrue(lib, testi.toString().contains("|" + lib + "|"));
	}
}
