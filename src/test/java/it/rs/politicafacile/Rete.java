package it.rs.politicafacile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import standin.SitiStandIn;

/** The stand-in websites (started once, the JVM's proxy pointed at them) and waiting for tasks. */
public class Rete {

	private static SitiStandIn siti;

	public static synchronized SitiStandIn siti() throws Exception {
		if (siti == null)
			siti = SitiStandIn.start(new File("stubs/siti"), 0).useAsHttpProxy();
		return siti;
	}

	/** Runs the main looper until the condition holds (AsyncTasks and images load in other threads). */
	public static void aspetta(Callable<Boolean> condizione) throws Exception {
		long fine = System.currentTimeMillis() + 15000;
		while (!condizione.call()) {
			if (System.currentTimeMillis() > fine)
				throw new AssertionError("tempo scaduto");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
