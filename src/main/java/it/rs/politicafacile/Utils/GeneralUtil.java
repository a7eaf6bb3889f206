/*
 * Helper bound to one SherlockActivity that sets up shared UI pieces, checks network access,
 * configures image loading, hashes strings and reads and writes the app's private preferences. The
 * activity passed to the constructor is the context for every instance method. Callers build the
 * sliding menu first and then pass it to one of the list methods, which find the list inside the
 * menu layout. The typed preference getters back the settings readers at the end, which turn
 * stored numbers into a page transition, a newspaper method and a save flag.
 */
package it.rs.politicafacile.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.jfeinstein.jazzyviewpager.JazzyViewPager.TransitionEffect;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.slidingmenu.lib.SlidingMenu;

import it.rs.politicafacile.CostituzioneActivity;
import it.rs.politicafacile.ImpostazioniActivity;
import it.rs.politicafacile.LeggiActivity;
import it.rs.politicafacile.PoliticiActivity;
import it.rs.politicafacile.R;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

// Classe contenente metodi generali
// utilizzati in più attivity differenti

public class GeneralUtil {
	
	/**
	 * Activity used as context, dialog owner and starter of new activities by all instance
	 * methods.
	 */
	private SherlockActivity activ;
	
	/**
	 * Dark grey, shared by both menu lists.
	 */
	private static final int COLORE_MENU = Color.DKGRAY;
	
	
	public GeneralUtil(SherlockActivity _activ){
		activ = _activ;
	}
	
	/**
	 * Sets the launcher icon and enables the home button on the support action bar, then returns
	 * it so the caller can change it further.
	 */
	public ActionBar getActionBar(){
		ActionBar abar = activ.getSupportActionBar();
		abar.setIcon(R.drawable.ic_launcher);
		abar.setHomeButtonEnabled(true);
		return abar;
	}
	
	/**
	 * The menu opens from the left and sits fixed behind the content because the scroll scale is
	 * 0. The shadow is a tenth of the menu width, using integer division: 300 gives 30 and 305
	 * gives 30.
	 */
	public SlidingMenu getSlidingMenu(int larghezza_size){
		SlidingMenu slidingmenu = new SlidingMenu(activ);
		slidingmenu.setMenu(R.layout.sliding_menu);
		slidingmenu.setMode(SlidingMenu.LEFT);
		slidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingmenu.setFadeEnabled(true);
        slidingmenu.setBehindScrollScale(0f);
        slidingmenu.setBehindWidth(larghezza_size);
        slidingmenu.setShadowDrawable(R.drawable.ombra_sliding_menu);
        slidingmenu.setShadowWidth(larghezza_size/10);
        // Attaching wraps the activity content, so the menu must be built after the activity has
        // its content view.
        slidingmenu.attachToActivity(activ, SlidingMenu.SLIDING_CONTENT);
        return slidingmenu;
	}
	
	/**
	 * Default menu width of 300.
	 */
	public SlidingMenu getSlidingMenu() {
		return getSlidingMenu(300);
	}
	
	
	/**
	 * Positions in this array must match the cases of the click switch below. Index 0 opens
	 * LeggiActivity and index 3 opens ImpostazioniActivity, so reordering one without the other
	 * sends taps to the wrong screen.
	 */
	public ListView getMainListViewMenu(SlidingMenu slidingmenu){
		String[] elementi_lista = {"Ultimi progetti di legge", "Deputati e Senatori", "Costituzione", "Impostazioni"};
		ListView menu_lista = (ListView) slidingmenu.getMenu().findViewById(R.id.sliding_menu_lista);
		menu_lista.setBackgroundColor(COLORE_MENU);
		SlidingMenuListAdapter ad = new SlidingMenuListAdapter(activ, android.R.layout.simple_list_item_1, android.R.id.text1, elementi_lista);
		menu_lista.setAdapter(ad);
			
		menu_lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
				Intent i = new Intent();
				switch (pos) {
					case 0:
						i.setClass(activ, LeggiActivity.class);
						break;
					case 1:
						i.setClass(activ, PoliticiActivity.class);
						break;
					case 2:
						i.setClass(activ, CostituzioneActivity.class);
						break;
					case 3:
						i.setClass(activ, ImpostazioniActivity.class);
						break;
				}
				// Starts the chosen screen without finishing the current activity.
				activ.startActivity(i);
			}
		});
		return menu_lista;
	}
	
	/**
	 * Shows the given section titles with no click listener attached, so the caller sets its own
	 * listener on the returned list.
	 */
	public ListView getCostituzioneListViewMenu(SlidingMenu slidingmenu, ArrayList<String> elementi){
		ListView menu_lista = (ListView) slidingmenu.getMenu().findViewById(R.id.sliding_menu_lista);
		menu_lista.setBackgroundColor(COLORE_MENU);
		SlidingMenuListAdapter ad = new SlidingMenuListAdapter(activ, android.R.layout.simple_list_item_1, android.R.id.text1, elementi);
		menu_lista.setAdapter(ad);
		return menu_lista;
	}
	
	// controllo connessione
	public boolean HaConnessione(){
		return HaConnessione(false);
	}
	
	/**
	 * Mobile data is checked first and Wi-Fi only when mobile is not connected. A network counts
	 * only when its state is exactly CONNECTED, so a network that is still connecting returns
	 * false.
	 */
	public boolean HaConnessione(boolean mostra_alert) {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) activ.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
			if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED)
			{
				status = true;
			}else {
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
				if(netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED)
				status = true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		// The dialog is built whenever there is no connection, but it is shown only when
		// mostra_alert is true.
		if (!status){
			AlertDialog.Builder builder = new AlertDialog.Builder(activ);
			builder.setTitle("Errore connessione");
			builder.setMessage("Devi esser connesso a internet");
			builder.setCancelable(false);
			builder.setPositiveButton("Annulla", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
	        		dialog.dismiss();
				}
			});
			// Opens the system Wi-Fi settings and closes the current activity, so the user returns
			// to the previous screen.
			builder.setNegativeButton("Impostazioni Wifi", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activ.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			    	activ.finish();
				}
			});
			if (mostra_alert){
				AlertDialog alert_err = builder.create();
				alert_err.show();
			}
		}
		return status;
	}
	
	/**
	 * Returns the ImageLoader singleton configured with these settings. Missing, failed and
	 * still-loading images all show the same placeholder, and images are cached both in memory and
	 * on external storage.
	 */
	public static ImageLoader getImageLoader(Context context){
        DisplayImageOptions opzioni = new DisplayImageOptions.Builder()
                             .showImageForEmptyUri(R.drawable.nessuna_immagine)
                             .showImageOnFail(R.drawable.nessuna_immagine)
                             .showStubImage(R.drawable.nessuna_immagine)
                             .cacheInMemory()
                             .cacheOnDisc()
                             .build();

      ImageLoaderConfiguration.Builder conf_build = new ImageLoaderConfiguration.Builder(context);

      //imposto le opzioni di display
      conf_build.defaultDisplayImageOptions(opzioni);

      //setto le personalizzazioni del caricatore di immagini
      conf_build.threadPriority(Thread.NORM_PRIORITY - 1);
      conf_build.threadPoolSize(3);
      // Connect and read timeouts are 30000 ms each, which is 30 seconds.
      conf_build.imageDownloader(new BaseImageDownloader(context, 30000, 30000));

      //creo la cartella per le immagini
      File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/PoliticaFacile/Immagini" );
      // Creates the folder and any missing parents; if the folder already exists, nothing changes.
      directory.mkdirs();

      //specifico quanto spazio ha
      conf_build.discCache(new TotalSizeLimitedDiscCache(directory, 10 * 1024 * 1024));

      //nella cache in memoria non tengo più dimensioni della stessa immagine
      conf_build.denyCacheImageMultipleSizesInMemory();

      ImageLoader loader = ImageLoader.getInstance();
      loader.init(conf_build.build());		
      
      return loader;
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters. It returns an empty string if MD5 is unavailable.
	 */
	public static final String md5(final String s) {
        try {
                // Create MD5 Hash
                java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
                digest.update(s.getBytes());
                byte messageDigest[] = digest.digest();

                // Create Hex String
                StringBuffer hexString = new StringBuffer();
                for (int i=0; i<messageDigest.length; i++) {
                        // Masking with 0xFF makes the byte unsigned. Without it, byte -1 would
                        // give "ffffffff" instead of "ff".
                        String h = Integer.toHexString(0xFF & messageDigest[i]);
                        // Pads single-digit values to two digits: byte 0x0A gives "a", which
                        // becomes "0a".
                        while (h.length() < 2)
                                h = "0" + h;
                        hexString.append(h);
                }
                return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
        }
        return "";
	}
	
	public String getSharedPrefString(String nome){
		// Mode 0 is the private mode, and every preference method uses the same file name, so they
		// read and write the same store. An absent key gives an empty string here, 0 from the int
		// getter and true from the boolean getter.
		SharedPreferences settings = activ.getSharedPreferences("politica_facile_pref", 0);
		String data = settings.getString(nome, "");
		return data;
	}
	
	public int getSharedPrefInt(String nome){
		SharedPreferences settings = activ.getSharedPreferences("politica_facile_pref", 0);
		int data = settings.getInt(nome, 0);
		return data;
	}
	
	public boolean getSharedPrefBool(String nome){
		SharedPreferences settings = activ.getSharedPreferences("politica_facile_pref", 0);
		boolean data = settings.getBoolean(nome, true);
		return data;
	}
	
	public boolean insertSharedPrefString(String chiave, String valore){
		SharedPreferences settings = activ.getSharedPreferences("politica_facile_pref", 0);
		SharedPreferences.Editor editor = settings.edit();
		// A null key writes nothing and returns false. Otherwise commit writes synchronously and
		// returns whether the write succeeded.
		if (chiave != null) {
			editor.putString(chiave, valore.toString());
			return editor.commit();
		}
		return false;
	}
	
	public boolean insertSharedPrefInt(String chiave, int valore){
		SharedPreferences settings = activ.getSharedPreferences("politica_facile_pref", 0);
		
		SharedPreferences.Editor editor = settings.edit();
		if (chiave != null) {
			editor.putInt(chiave, valore);
			return editor.commit();
		}
		return false;
	}
	
	public boolean insertSharedPrefBool(String chiave, boolean valore){
		SharedPreferences settings = activ.getSharedPreferences("politica_facile_pref", 0);
					
		SharedPreferences.Editor editor = settings.edit();
		if (chiave != null) {
			editor.putBoolean(chiave, valore);
			return editor.commit();
		}
		return false;
	}
	
	
	/**
	 * Maps the stored number 0–9 to a transition effect. An absent key reads as 0, giving
	 * Standard, and any number outside 0–9 also leaves Standard.
	 */
	public TransitionEffect getEffettoScorrimento(){
		TransitionEffect eff = TransitionEffect.Standard;
		
		int n = getSharedPrefInt("effetto_scorrimento");
		
        switch(n){
        	case 0:
        		eff = TransitionEffect.Standard;
        		break;
        	case 1:
        		eff = TransitionEffect.Tablet;
        		break;
        	case 2:
        		eff = TransitionEffect.CubeIn;
        		break;
        	case 3:
        		eff = TransitionEffect.CubeOut;
        		break;
        	case 4:
        		eff = TransitionEffect.FlipVertical;
        		break;
        	case 5:
        		eff = TransitionEffect.FlipHorizontal;
        		break;
        	case 6:
        		eff = TransitionEffect.ZoomIn;
        		break;
        	case 7:
        		eff = TransitionEffect.RotateUp;
        		break;
        	case 8:
        		eff = TransitionEffect.RotateDown;
        		break;
        	case 9:
        		eff = TransitionEffect.Accordion;
        		break;
        }
		return eff;
	}
	
	/**
	 * Returns the stored number, or 0 when it has never been saved.
	 */
	public int getMetodoGiornale(){
		return getSharedPrefInt("metodo_giornali");
	}
	
	/**
	 * A stored 1 means false. Any other value, including 0 for an absent key, means true, so
	 * saving is on by default.
	 */
	public boolean getSalvaPolitici(){
		return getSharedPrefInt("salva_politici")==1?false:true;
	}
}
