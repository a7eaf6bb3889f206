/*
 * Exercises the bills screen: LeggiActivity reads the list of bills from the camera.it page served
 * through Rete and reloads it. It downloads a bill's PDF to external storage under the md5 of its
 * URL and records it in LeggiDB, while LeggiSalvateActivity shows and deletes the saved ones. Rows
 * are compared as their visible texts joined by "|", and dialogs are answered by pressing one of
 * their buttons. The page under PAGINA can be replaced by pagina within a test and is put back
 * after each.
 */
package it.rs.politicafacile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import it.rs.politicafacile.LeggiUtils.LeggiDB;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Bills from camera.it, their PDFs, saved bills. */
@RunWith(RobolectricTestRunner.class)
public class LeggiTest {

	static final String PAGINA = "http://www.camera.it/leg17/141", PDF = "http://www.camera.it/leg17/pdl/C2145.pdf";
	/**
	 * First bill of the default page as riga renders it: number and date, then title.
	 */
	static final String R0 = "C. 2145  del  12/03/2014|Disposizioni per la trasparenza dei finanziamenti ai partiti politici";

	@Before
	public void prepara() throws Exception {
		Rete.siti();
		TutorialTest.senzaTutorial();
	}

	@After
	public void ripristina() throws Exception {
		Rete.siti().put(PAGINA, null, null);
	}

	private static void pagina(String ul) throws Exception {
		// ul continues the class attribute, so it must close the quote and open the first li:
		// simple_list"><li>... yields <ul class="simple_list"><li>...</li></ul>.
		Rete.siti().put(PAGINA, "text/html", ("<html><body><ul class=\"" + ul + "</li></ul></body></html>").getBytes("UTF-8"));
	}

	private static File pdf(String hash) {
		// PDFs are named by hash, such as the md5 of PDF, inside PoliticaFacile/ProgettiLegge on
		// external storage.
		return new File(Environment.getExternalStorageDirectory(), "PoliticaFacile/ProgettiLegge/" + hash + ".pdf");
	}

	/** The texts shown in row pos, "|" between them. */
	private static String riga(ListView l, int pos) {
		StringBuilder s = new StringBuilder();
		// pos picks a child view of the list, so it counts rows laid out on screen, not adapter
		// positions.
		testi(l.getChildAt(pos), s);
		return s.substring(1);
	}

	private static void testi(View v, StringBuilder s) {
		// Hidden views are skipped with their whole subtree and empty TextViews add nothing, so a
		// text such as Scaricato counts only when shown.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).length() > 0) s.append('|').append(((TextView) v).getText());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) testi(((ViewGroup) v).getChildAt(i), s);
	}

	/** Taps row pos, then the dialog's button. */
	private static void tocca(ListView l, int pos, int bottone) {
		l.performItemClick(null, pos, pos);
		ShadowAlertDialog.getLatestAlertDialog().getButton(bottone).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LeggiActivity avvia(ActivityController<LeggiActivity> c) throws Exception {
		// The default page lists four bills; the activity counts as ready once all four rows are
		// laid out.
		Rete.aspetta(() -> c.get().lista.getChildCount() == 4);
		return c.get();
	}

	@Test
	public void elencoRicaricaEPaginaSenzaLista() throws Exception {
		LeggiActivity a = avvia(Robolectric.buildActivity(LeggiActivity.class).setup());
		assertEquals(R0, riga(a.lista, 0));
		assertEquals("C. 2153  del  07/03/2014|Istituzione della giornata nazionale della lettura nelle scuole", riga(a.lista, 3));

		// One bill: the date printed as 14-03-2014 appears as 14/03/2014, and the text after <br>
		// becomes the title.
		pagina("simple_list\"><li><a href=\"http://www.camera.it/leg17/pdl/C2160.pdf\"><strong>C. 2160</strong></a> Stampato il 14-03-2014 <br><strong>Nuova</strong>");
		a.onOptionsItemSelected(new RoboMenuItem(R.id.leggi_ricarica));
		Rete.aspetta(() -> a.lista.getChildCount() == 1);
		assertEquals("C. 2160  del  14/03/2014|Nuova", riga(a.lista, 0));

		// A list with another class gives the error toast and empties the list instead of keeping
		// the previous rows.
		pagina("altra_lista\"><li>niente");
		a.onOptionsItemSelected(new RoboMenuItem(R.id.leggi_ricarica));
		Rete.aspetta(() -> "Errore nel download dei progetti di legge".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, a.lista.getAdapter().getCount());
		assertEquals(0, a.lista.getChildCount());
	}

	@Test
	public void dueRicaricheInsiemeNonDuplicanoLeLeggi() throws Exception {
		List<Runnable> scarichi = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(scarichi::add);
		LeggiActivity a = Robolectric.buildActivity(LeggiActivity.class).setup().get();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.leggi_ricarica));
		// One download comes from setup and one from the reload, and both are still pending.
		assertEquals(2, scarichi.size());
		for (Runnable r : scarichi) r.run();
		idle();
		// Running both gives four rows, not eight.
		assertEquals(4, a.lista.getAdapter().getCount());
	}

	@Test
	public void visualizzaScaricaEApreIlPdfCondividi() throws Exception {
		ActivityController<LeggiActivity> c = Robolectric.buildActivity(LeggiActivity.class).setup();
		LeggiActivity a = avvia(c);
		String hash = GeneralUtil.md5(PDF);
		tocca(a.lista, 0, AlertDialog.BUTTON_POSITIVE);
		// No activity can open PDFs yet, so the download ends in this toast.
		Rete.aspetta(() -> "Nessuna applicazione per aprire i file .pdf".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/siti/www.camera.it/leg17/pdl/C2145.pdf")), Files.readAllBytes(pdf(hash).toPath()));
		ProgressDialog p = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
		// The download's progress dialog was shown and is dismissed by now.
		assertFalse(p.isShowing());

		// After pausing and resuming, the downloaded bill's row shows Scaricato and the next row
		// does not.
		c.pause().resume();
		idle();
		assertEquals(R0 + "|Scaricato", riga(a.lista, 0));
		assertFalse(riga(a.lista, 1).endsWith("Scaricato"));
		LeggiDB db = new LeggiDB(a);
		db.open();
		Cursor k = db.fetchLeggi();
		assertTrue(k.moveToFirst());
		assertEquals(1, k.getCount());
		// Columns 1 and 2 hold the two row texts, and column 3 holds the md5 of the PDF URL.
		assertEquals(R0, k.getString(1) + "|" + k.getString(2));
		assertEquals(hash, k.getString(3));
		db.close();

		Intent vedi = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf(hash)), "application/pdf");
		ResolveInfo lettore = new ResolveInfo();
		lettore.activityInfo = new ActivityInfo();
		lettore.activityInfo.packageName = "lettore.pdf";
		lettore.activityInfo.name = "Lettore";
		// Registers an activity that views this file as application/pdf, so the second tap can
		// open it.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(vedi, lettore);
		tocca(a.lista, 0, AlertDialog.BUTTON_POSITIVE);
		Rete.aspetta(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.fromFile(pdf(hash)), i.getData());
		assertEquals("application/pdf", i.getType());

		// The neutral button shares: a chooser whose inner intent's text ends with the second
		// bill's PDF URL.
		tocca(a.lista, 1, AlertDialog.BUTTON_NEUTRAL);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		assertTrue(((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.camera.it/leg17/pdl/C2146.pdf"));

		a.onOptionsItemSelected(new RoboMenuItem(R.id.leggi_salvate));
		assertEquals(LeggiSalvateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A connection broken halfway through the PDF leaves no file that would open as if whole. */
	@Test
	public void downloadInterrottoNonLasciaIlPdf() throws Exception {
		LeggiActivity a = avvia(Robolectric.buildActivity(LeggiActivity.class).setup());
		// Listens on a free port of the loopback address.
		ServerSocket rotto = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				while (true) {
					Socket s = rotto.accept();
					// Reads the request headers up to the blank line before answering.
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!in.readLine().isEmpty());
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes("ISO-8859-1"));
					// Promises 100000 bytes but sends only 1000 zeros.
					s.getOutputStream().write(new byte[1000]);
					s.setSoLinger(true, 0); // reset, not an orderly end
					s.close();
				}
			} catch (Exception e) {
				// closed
			}
		}).start();
		String porta = System.getProperty("http.proxyPort");
		// Points the proxy port at this socket, so HTTP requests sent through the configured proxy
		// reach it; finally restores the old value and closes the socket, which ends the accept
		// loop.
		System.setProperty("http.proxyPort", String.valueOf(rotto.getLocalPort()));
		try {
			tocca(a.lista, 0, AlertDialog.BUTTON_POSITIVE);
			Rete.aspetta(() -> "Errore durante il download del progetto di legge".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", porta);
			rotto.close();
		}
		// No file is left under the md5 name after the broken download.
		assertFalse(pdf(GeneralUtil.md5(PDF)).exists());
	}

	@Test
	public void salvateEliminaEFileMancante() throws Exception {
		LeggiDB db = new LeggiDB(RuntimeEnvironment.getApplication());
		db.open();
		// Two saved bills, but only h1 gets a one-byte file; h2 has none.
		db.insertLegge("C. 1  del  01/01/2014", "Uno", "h1");
		db.insertLegge("C. 2  del  02/01/2014", "Due", "h2");
		db.close();
		pdf("h1").getParentFile().mkdirs();
		Files.write(pdf("h1").toPath(), new byte[] { 1 });

		LeggiSalvateActivity a = Robolectric.buildActivity(LeggiSalvateActivity.class).setup().get();
		assertEquals("C. 1  del  01/01/2014|Uno", riga(a.lista, 0));
		assertEquals("C. 2  del  02/01/2014|Due", riga(a.lista, 1));

		// The negative button deletes: the file and the h1 entry go, and the list keeps only Due.
		tocca(a.lista, 0, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(pdf("h1").exists());
		assertEquals(1, a.lista.getChildCount());
		assertEquals("C. 2  del  02/01/2014|Due", riga(a.lista, 0));
		db.open();
		assertFalse(db.existLegge("h1"));
		assertTrue(db.existLegge("h2"));

		// Tapping the bill whose file is missing shows File non trovato and removes its entry.
		a.lista.performItemClick(null, 0, 0);
		assertEquals("File non trovato", ShadowToast.getTextOfLatestToast());
		assertFalse(db.existLegge("h2"));
		db.close();
	}
}
