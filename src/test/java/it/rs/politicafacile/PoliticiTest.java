/*
 * Exercises PoliticiActivity: the first start downloads the Camera and Senato lists and saves them
 * in PoliticiDB, a later start reads the database without requests, and reload fetches both again
 * after confirmation. Helpers wait for the downloads and the saving dialog, find each pager page
 * by its left offset, and read names or detail rows by inflating adapter views. Tests then check
 * the detail dialog and its share intent, the A-Z/Z-A toggle in the action menu, and search with
 * back navigation.
 */
package it.rs.politicafacile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;

import it.rs.politicafacile.PoliticiUtils.PoliticiDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Politicians from the stand-in and PoliticiDB, details, order, search. */
@RunWith(RobolectricTestRunner.class)
public class PoliticiTest {

	/**
	 * Names in list order; CAMERA's five plus SENATO's four give the nine rows expected in
	 * PoliticiDB.
	 */
	static final List<String> CAMERA = Arrays.asList("Bellini Marco", "Conti Giulia", "Esposito Gennaro", "Ferraris Laura", "Rinaldi Paolo"),
			SENATO = Arrays.asList("Aloisi Franco", "Marchetti Elena", "Santoro Vittorio", "Zanetti Rita");
	/**
	 * The two downloads append camera or senato to this query.
	 */
	static final String URL = "http://racconta.repubblica.it/il-parlamento/index2.php?tipo=";

	@Before
	public void prepara() throws Exception {
		Rete.siti().clearRequests();
		TutorialTest.senzaTutorial();
	}

	/** Waits for the downloads and the saving to PoliticiDB (its progress dialog) to end. */
	private static PoliticiActivity attendi(PoliticiActivity a) throws Exception {
		// Waits until the scaricando flag is cleared and no shown dialog is still showing, so the
		// saving that follows a download has also ended.
		Rete.aspetta(() -> !a.scaricando && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return a;
	}

	private static PoliticiActivity avvia() throws Exception {
		return attendi(Robolectric.buildActivity(PoliticiActivity.class).setup().get());
	}

	/** The list the pager shows at page n. */
	private static ListView pagina(PoliticiActivity a, int n) {
		for (int i = 0; i < a.viewpager.getChildCount(); i++)
			if (a.viewpager.getChildAt(i).getLeft() == n * a.viewpager.getWidth()) return (ListView) a.viewpager.getChildAt(i);
		throw new AssertionError("pagina " + n);
	}

	private static List<String> nomi(PoliticiActivity a, int n) {
		ListView l = pagina(a, n);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			r.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.politici_item_lista_nome)).getText().toString());
		return r;
	}

	/** Taps row pos of the shown Camera page: the dialog's "label: value" rows. */
	private static List<String> dettagli(PoliticiActivity a, int pos) {
		// Always taps page 0, the Camera list.
		pagina(a, 0).performItemClick(null, pos, pos);
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.politici_dialog_layout_lista);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			// Each row joins its two text views as label: value.
			r.add(((TextView) v.findViewById(R.id.due_item_lista_testo1)).getText() + ": " + ((TextView) v.findViewById(R.id.due_item_lista_testo2)).getText());
		}
		return r;
	}

	/** The first view of class c in v's tree. */
	static View trova(View v, Class<?> c) {
		// Depth-first, children in order; returns null when no view matches.
		if (c.isInstance(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = trova(((ViewGroup) v).getChildAt(i), c);
			if (r != null) return r;
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraESenatoSalvatiRilettiERicaricati() throws Exception {
		PoliticiActivity a = avvia();
		// Camera is requested before Senato, in that order.
		assertEquals(Arrays.asList(URL + "camera", URL + "senato"), Rete.siti().getRequests());
		assertEquals(CAMERA, nomi(a, 0));
		assertEquals(SENATO, nomi(a, 1));
		PoliticiDB db = new PoliticiDB(a);
		db.open();
		Cursor c = db.fetchPolitici();
		// Nine rows: five Camera plus four Senato.
		assertEquals(9, c.getCount());
		db.close();

		Rete.siti().clearRequests();
		// A second activity finds the saved rows and requests nothing.
		PoliticiActivity b = avvia();
		assertEquals(Collections.emptyList(), Rete.siti().getRequests());
		assertEquals(CAMERA, nomi(b, 0));
		assertEquals(SENATO, nomi(b, 1));

		b.onOptionsItemSelected(new RoboMenuItem(R.id.politici_ricarica));
		// Reload asks for confirmation; the positive button starts both downloads again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		attendi(b);
		assertEquals(Arrays.asList(URL + "camera", URL + "senato"), Rete.siti().getRequests());
		assertEquals(CAMERA, nomi(b, 0));
		assertEquals(SENATO, nomi(b, 1));
	}

	@Test
	public void dettagliECondivisione() throws Exception {
		PoliticiActivity a = avvia();
		// Row 2 of the Camera list is Esposito Gennaro, the third name in CAMERA.
		List<String> d = dettagli(a, 2);
		assertEquals(Arrays.asList("Cognome e Nome: Esposito Gennaro", "Sesso: Maschile", "Età: 61 anni", "Professione: Medico", "Titolo di studio: Laurea",
				"Lista: Centro Civico", "Gruppo: Misto", "Incarichi: Nessun incarico"), d);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.politici_dialog_layout_share).performClick();
		// Sharing closes the dialog and starts a chooser that wraps the share intent.
		assertFalse(dialog.isShowing());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		// getInfoComplete: the dialog's lines, with "Nome" as the first label
		assertEquals(String.join("\n", d).replace("Cognome e Nome", "Nome") + "\n", ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// Row 1 is Conti Giulia; her second detail line is the sex.
		assertEquals("Sesso: Femminile", dettagli(a, 1).get(1));
	}

	private static Menu menu(PoliticiActivity a) {
		// Reads the real ActionMenuView, because only its menu shows which sort item is present
		// now; RoboMenuItem just fakes the selection.
		return ((ActionMenuView) trova(a.getWindow().getDecorView(), ActionMenuView.class)).getMenu();
	}

	@Test
	public void ordineAZEZA() throws Exception {
		PoliticiActivity a = avvia();
		assertNotNull(menu(a).findItem(R.id.politici_item_az));
		// Selecting politici_item_az sorts Z-A: the names reverse, and the menu then offers
		// politici_item_za, titled Ordina A-Z.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.politici_item_az));
		// The idle runs the sorting and menu refresh posted to the main looper.
		idle();
		List<String> za = new ArrayList<String>(CAMERA);
		Collections.reverse(za);
		assertEquals(za, nomi(a, 0));
		assertNull(menu(a).findItem(R.id.politici_item_az));
		assertEquals("Ordina A-Z", menu(a).findItem(R.id.politici_item_za).getTitle());
		// Details follow the sorted order: row 0 is now the last name in CAMERA.
		assertEquals("Cognome e Nome: Rinaldi Paolo", dettagli(a, 0).get(0));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.politici_item_za));
		idle();
		assertEquals(CAMERA, nomi(a, 0));
		assertNotNull(menu(a).findItem(R.id.politici_item_az));
	}

	@Test
	public void ricercaEIndietro() throws Exception {
		PoliticiActivity a = avvia();
		((SearchView) trova(a.getWindow().getDecorView(), SearchView.class)).setQuery("avvocato", true);
		// The search matches more than names: avvocato leaves only Conti Giulia.
		idle();
		assertEquals(Arrays.asList("Conti Giulia"), nomi(a, 0));
		// The first back clears the search and restores the full list without finishing; only the
		// second back finishes.
		a.onBackPressed();
		idle();
		assertEquals(CAMERA, nomi(a, 0));
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
