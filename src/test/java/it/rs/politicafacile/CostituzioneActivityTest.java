/*
 * Drives CostituzioneActivity through Robolectric: the full list of 157 articles, the categories
 * of the sliding menu, favourites that outlast a new activity, case-insensitive search and
 * sharing. Each helper that acts on the screen ends with flip, so assertions see the state after
 * work posted to the main looper within two seconds of fake time has run. righe reads the
 * adapter's items as strings, and elenco and mostraArticolo check the list or article together
 * with the action bar title.
 */
package it.rs.politicafacile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CostituzioneActivityTest {

	@Before
	public void tutorialGiaVisto() {
		TutorialTest.senzaTutorial();
	}

	private static CostituzioneActivity avvia() {
		CostituzioneActivity a = Robolectric.buildActivity(CostituzioneActivity.class).setup().get();
		flip();
		return a;
	}

	private static void flip() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Builds the row with getView and a null convertView, so the click needs no row laid out on
	 * screen.
	 */
	private static void tocca(ListView l, int pos) {
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
		flip();
	}

	private static void menu(CostituzioneActivity a, int id) {
		shadowOf(a).clickMenuItem(id);
		flip();
	}

	private static void indietro(CostituzioneActivity a) {
		a.onBackPressed();
		flip();
	}

	private static List<String> righe(CostituzioneActivity a) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < a.lista.getAdapter().getCount(); i++) r.add((String) a.lista.getAdapter().getItem(i));
		return r;
	}

	private static String titolo(CostituzioneActivity a) {
		return a.getSupportActionBar().getTitle().toString();
	}

	private static void elenco(CostituzioneActivity a, List<String> attese, String titolo) {
		assertEquals(attese, righe(a));
		assertEquals(titolo, titolo(a));
	}

	/**
	 * An article is shown in scrollview while lista is GONE, and its number appears both in n_art
	 * and as title; an empty inizio matches any text, since startsWith("") is always true.
	 */
	private static void mostraArticolo(CostituzioneActivity a, String numero, String inizio) {
		assertEquals(View.GONE, a.lista.getVisibility());
		assertEquals(View.VISIBLE, a.scrollview.getVisibility());
		assertEquals(numero, a.n_art.getText().toString());
		assertEquals(numero, titolo(a));
		assertTrue(a.testo_art.getText().toString().startsWith(inizio));
	}

	@Test
	public void elencoArticoloEIndietro() {
		CostituzioneActivity a = avvia();
		List<String> r = righe(a);
		assertEquals(157, r.size());
		for (int i = 0; i < 157; i++) assertEquals("Articolo " + (i + 1), r.get(i));

		// Position 12 is Articolo 13, since rows count from 0.
		tocca(a.lista, 12);
		mostraArticolo(a, "Articolo 13", "La libertà personale non può essere violata");

		indietro(a);
		assertEquals(View.VISIBLE, a.lista.getVisibility());
		assertEquals(View.GONE, a.scrollview.getVisibility());
		assertEquals("Costituzione", titolo(a));
		assertEquals(157, righe(a).size());
		// From the full list with no article open, back finishes the activity.
		indietro(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void categorieDalMenuLaterale() {
		CostituzioneActivity a = avvia();
		ListView smenu = (ListView) a.slidingmenu.getMenu().findViewById(R.id.sliding_menu_lista);
		assertEquals(14, smenu.getAdapter().getCount());

		// Menu row 5 gives articles 35 to 47, thirteen rows, under the title Rapporti economici.
		tocca(smenu, 5);
		List<String> attesi = new ArrayList<String>();
		for (int n = 35; n <= 47; n++) attesi.add("Articolo " + n);
		elenco(a, attesi, "Rapporti economici");

		// Row 1 leaves both the list and the title as they were.
		tocca(smenu, 1);
		elenco(a, attesi, "Rapporti economici");

		// leaving an article goes back to the same category
		tocca(a.lista, 0);
		mostraArticolo(a, "Articolo 35", "Ogni tipo di lavoro è protetto");
		indietro(a);
		elenco(a, attesi, "Rapporti economici");

		// Row 13 gives the 18 articles from 140 on.
		tocca(smenu, 13);
		assertEquals(18, righe(a).size());
		assertEquals("Articolo 140", righe(a).get(0));
		assertEquals("Disposizioni transitorie e finali", titolo(a));

		tocca(smenu, 0);
		assertEquals(157, righe(a).size());
		assertEquals("Costituzione", titolo(a));
	}

	@Test
	public void preferiti() {
		CostituzioneActivity a = avvia();
		menu(a, R.id.costituzione_favoriti);
		assertEquals("Preferiti", titolo(a));
		assertEquals(Arrays.asList("Nessun preferito"), righe(a));
		tocca(a.lista, 0);
		assertEquals(View.GONE, a.scrollview.getVisibility());
		assertEquals("Preferiti", titolo(a));
		menu(a, R.id.costituzione_menu_lista);
		assertEquals(157, righe(a).size());

		// Positions 2 and 4 are Articoli 3 and 5; costituzione_set_favorito_no on each puts it
		// among the favourites.
		tocca(a.lista, 2);
		menu(a, R.id.costituzione_set_favorito_no);
		indietro(a);
		tocca(a.lista, 4);
		menu(a, R.id.costituzione_set_favorito_no);
		indietro(a);

		// A new activity still lists both favourites, so they are kept outside the activity.
		a = avvia();
		menu(a, R.id.costituzione_favoriti);
		assertEquals(Arrays.asList("Articolo 3", "Articolo 5"), righe(a));
		tocca(a.lista, 0);
		mostraArticolo(a, "Articolo 3", "Tutti i cittadini hanno pari dignità");
		// costituzione_set_favorito_si takes Articolo 3 out again, and back shows the Preferiti
		// list without it.
		menu(a, R.id.costituzione_set_favorito_si);
		indietro(a);
		assertEquals("Preferiti", titolo(a));
		assertEquals(Arrays.asList("Articolo 5"), righe(a));
	}

	private static void cerca(CostituzioneActivity a, String parole) {
		SearchView sv = (SearchView) PoliticiTest.trova(a.getWindow().getDecorView(), SearchView.class);
		// true submits the query as well as setting it.
		sv.setQuery(parole, true);
		flip();
	}

	@Test
	public void ricercaEIndietro() {
		CostituzioneActivity a = avvia();
		menu(a, R.id.costituzione_favoriti);
		// Mixed case still finds Articolo 12, so the match ignores case.
		cerca(a, "TRIColore");
		elenco(a, Arrays.asList("Articolo 12"), "Ricerca");
		// Back from search results restores the list shown before the search, here the empty
		// favourites.
		indietro(a);
		elenco(a, Arrays.asList("Nessun preferito"), "Preferiti");
		menu(a, R.id.costituzione_menu_lista);

		cerca(a, "ReFeReNdUm");
		List<String> attesi = Arrays.asList("Articolo 75", "Articolo 87", "Articolo 123", "Articolo 132", "Articolo 138");
		elenco(a, attesi, "Ricerca");

		tocca(a.lista, 1);
		mostraArticolo(a, "Articolo 87", "");
		indietro(a);
		elenco(a, attesi, "Ricerca");
		assertEquals(View.VISIBLE, a.lista.getVisibility());
		// Back steps out of the results to the full list without finishing; only the next back
		// finishes.
		indietro(a);
		assertEquals(157, righe(a).size());
		assertEquals("Costituzione", titolo(a));
		assertFalse(a.isFinishing());
		indietro(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void condivisione() throws Exception {
		CostituzioneActivity a = avvia();
		tocca(a.lista, 6);
		Intent i = NewsTest.condiviso(a);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		mostraArticolo(a, "Articolo 7", "Lo Stato e la Chiesa cattolica sono indipendenti");
		// The shared text is the article number, a blank line and the article text, and the
		// article stays on screen.
		assertEquals("Articolo 7\n\n" + a.testo_art.getText(), i.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(i.getStringExtra(Intent.EXTRA_SUBJECT).contains("Articolo 7"));
	}
}
