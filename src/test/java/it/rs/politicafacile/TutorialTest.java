/*
 * Checks the side menu's navigation and the first-run tutorials, which are stored as prima_volta_
 * flags in the politica_facile_pref preferences. senzaTutorial sets all five flags to false so
 * that other test classes start without tutorials. primoAvvioMostraIlTutorial does not call it: it
 * starts each activity and steps through its showcase sequence with the Home action, which the
 * tutorial consumes until its last step. Downloads are swallowed before each test so no network
 * work runs.
 */
package it.rs.politicafacile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.espiandev.showcaseview.ShowcaseView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Side menu entries and first-run tutorials. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	/** Turns every first-run tutorial off, for the tests of other screens. */
	static void senzaTutorial() {
		// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the flags hold before the next
		// activity is built.
		android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("politica_facile_pref", 0).edit();
		for (String k : new String[] { "main", "articolo", "leggi", "politici", "cost" })
			e.putBoolean("prima_volta_" + k, false);
		e.commit();
	}

	@Before
	public void prepara() {
		ShadowPausedAsyncTask.overrideExecutor(r -> { }); // no downloads
	}

	@Test
	public void ilMenuLateraleApreLeSezioni() {
		senzaTutorial();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.slidingmenu.getMenu().findViewById(R.id.sliding_menu_lista);
		// Row i of the menu must start attese[i], in this order.
		Class<?>[] attese = { LeggiActivity.class, PoliticiActivity.class, CostituzioneActivity.class, ImpostazioniActivity.class };
		for (int i = 0; i < attese.length; i++) {
			menu.performItemClick(null, i, i);
			assertEquals(attese[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static List<ShowcaseView> showcase(View v, List<ShowcaseView> trovate) {
		// Collects every ShowcaseView depth-first without descending into one.
		if (v instanceof ShowcaseView)
			trovate.add((ShowcaseView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				showcase(((ViewGroup) v).getChildAt(i), trovate);
		return trovate;
	}

	/** The title of the only showcase on screen, or null when there is none. */
	private static String passo(Activity a) {
		List<ShowcaseView> sv = showcase(a.getWindow().getDecorView(), new ArrayList<ShowcaseView>());
		// More than one showcase at once fails the test.
		assertTrue(sv.size() <= 1);
		// The title is read from the first child of the showcase's first child group.
		return sv.isEmpty() ? null : ((TextView) ((ViewGroup) sv.get(0).getChildAt(0)).getChildAt(0)).getText().toString();
	}

	/** The action is Home: it opens the side menu in Main and leaves the other activities. */
	private static boolean azioneFatta(Activity a) {
		return a instanceof MainActivity ? ((MainActivity) a).slidingmenu.isMenuShowing() : a.isFinishing();
	}

	@Test
	public void primoAvvioMostraIlTutorial() {
		// Each pair is an activity and how many Home presses step through its tutorial; the last
		// press removes the showcase.
		Object[][] casi = { { MainActivity.class, 4 }, { ArticoloActivity.class, 3 }, { LeggiActivity.class, 3 },
				{ PoliticiActivity.class, 4 }, { CostituzioneActivity.class, 5 } };
		for (Object[] caso : casi) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> classe = (Class<? extends Activity>) caso[0];
			String nome = classe.getSimpleName();
			Activity a = Robolectric.buildActivity(classe).setup().get();
			String titolo = passo(a);
			assertNotNull(nome, titolo);
			for (int i = 1; i <= (Integer) caso[1]; i++) {
				a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
				assertFalse(nome + " step " + i, azioneFatta(a));
				String prossimo = passo(a);
				if (i < (Integer) caso[1]) {
					assertNotNull(nome + " step " + i, prossimo);
					// Each step must show a title different from the one before.
					assertNotEquals(nome + " step " + i, titolo, prossimo);
				} else
					assertNull(nome, prossimo);
				titolo = prossimo;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // Costituzione flips back to its list
			// Once the tutorial is over, Home does its normal action.
			a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			assertTrue(nome, azioneFatta(a));
			// A fresh instance shows no showcase, so finishing the tutorial stored its flag.
			assertNull(nome, passo(Robolectric.buildActivity(classe).setup().get()));
		}
	}
}
