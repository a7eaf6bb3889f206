/*
 * Starts MainActivity under Robolectric on a 400dp by 700dp screen with native graphics and waits
 * for the newspaper pages to load. It then prints the action bar title, every page title with the
 * current one marked, and the names in the list on screen, and draws the whole window into
 * target/schermata.png.
 */
package it.rs.politicafacile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import it.rs.politicafacile.NewsUtils.NewsPageAdapter;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: MainActivity under Robolectric with the stand-in websites; prints what
 * the screen shows and saves it as target/schermata.png.
 * mvn -q test -Dtest=Avvio -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class Avvio {

	@Test
	public void avvia() throws Exception {
		Rete.siti();
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final JazzyViewPager pager = (JazzyViewPager) a.findViewById(R.id.news_viewpager);
		final NewsPageAdapter giornali = (NewsPageAdapter) pager.getAdapter();
		// Waits through Rete.aspetta until the list RitornaPrimo gives for the last newspaper,
		// index NUMERO_GIORNALI - 1, is no longer empty.
		Rete.aspetta(() -> !giornali.RitornaPrimo(MainActivity.NUMERO_GIORNALI - 1).isEmpty());
		Thread.sleep(1000);
		Rete.aspetta(() -> true);

		System.out.println("Barra: " + a.getSupportActionBar().getTitle());
		for (int i = 0; i < giornali.getCount(); i++)
			System.out.println((i == pager.getCurrentItem() ? "> " : "  ") + giornali.getPageTitle(i));
		for (int p = 0; p < pager.getChildCount(); p++) {
			ListView lista = (ListView) pager.getChildAt(p);
			// Only the page whose left edge equals the pager's scroll offset is on screen: with
			// 400-pixel pages and scrollX 400, that is the page at left 400, so the other pages
			// print nothing.
			for (int i = 0; lista.getLeft() == pager.getScrollX() && i < lista.getChildCount(); i++)
				System.out.println("  - " + ((TextView) lista.getChildAt(i).findViewById(R.id.politici_item_lista_nome)).getText());
		}

		View schermo = a.getWindow().getDecorView();
		Bitmap immagine = Bitmap.createBitmap(schermo.getWidth(), schermo.getHeight(), Bitmap.Config.ARGB_8888);
		schermo.draw(new Canvas(immagine));
		// PNG ignores the quality argument, and the path is relative to the working directory.
		try (FileOutputStream png = new FileOutputStream("target/schermata.png")) {
			immagine.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Schermata: target/schermata.png");
	}
}
