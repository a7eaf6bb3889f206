/*
 * Builds MainActivity under Robolectric and checks the two navigation views it sets up: the
 * newspaper pager, whose adapter must give six pages titled in a fixed order, and the side menu's
 * list of four rows.
 */
package it.rs.politicafacile;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void mostraISeiGiornaliEIlMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		JazzyViewPager pager = (JazzyViewPager) activity.findViewById(R.id.news_viewpager);
		String[] giornali = {"La Stampa", "La Repubblica", "Il Corriere della Sera", "Il Messaggero", "Il Giornale", "Il Fatto Quotidiano"};
		assertEquals(giornali.length, pager.getAdapter().getCount());
		for (int i = 0; i < giornali.length; i++)
			assertEquals(giornali[i], pager.getAdapter().getPageTitle(i));

		ListView menu = (ListView) activity.slidingmenu.getMenu().findViewById(R.id.sliding_menu_lista);
		// Only the first and last rows are checked by label; TutorialTest checks which activity
		// each of the four rows starts.
		assertEquals(4, menu.getAdapter().getCount());
		assertEquals("Ultimi progetti di legge", menu.getAdapter().getItem(0));
		assertEquals("Impostazioni", menu.getAdapter().getItem(3));
	}
}
