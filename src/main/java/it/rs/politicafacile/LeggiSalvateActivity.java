/*
 * Lists bills saved in the local LeggiDB and opens or deletes their PDFs. onCreate copies each
 * row's titolo, descrizione and hash into three parallel lists behind a LeggiListAdapter, with the
 * hashes passed in the links position. Tapping a row looks for <hash>.pdf in the same
 * external-storage folder that LeggiActivity downloads into. If the file is found, the user can
 * view it with a PDF app or delete both the file and its database row; if it is missing, the row
 * is dropped from the database.
 */
package it.rs.politicafacile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.rs.politicafacile.LeggiUtils.LeggiDB;
import it.rs.politicafacile.LeggiUtils.LeggiListAdapter;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LeggiSalvateActivity extends SherlockActivity {
	ListView lista;
	ArrayList<String> titoli;
	ArrayList<String> descrizioni;
	ArrayList<String> hashes;
	LeggiListAdapter ad;
	GeneralUtil util;
	ActionBar actionbar;
	/**
	 * Opened and closed around each use rather than held open.
	 */
	LeggiDB db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leggi_salvate);

		// Variabili
		util = new GeneralUtil(this);
		actionbar = util.getActionBar();

		// Mostro l'icona backwards
		actionbar.setDisplayHomeAsUpEnabled(true);

		lista = (ListView) findViewById(R.id.leggi_salvate_lista);
		titoli = new ArrayList<String>();
		descrizioni = new ArrayList<String>();
		hashes = new ArrayList<String>();

		db = new LeggiDB(this);
		db.open();
		Cursor c = db.fetchLeggi();
		// moveToFirst returns false on an empty result, so no rows are added and the list stays
		// empty.
		if (c != null && c.moveToFirst()) {
			do {
				titoli.add(c.getString(c.getColumnIndex("titolo")));
				descrizioni.add(c.getString(c.getColumnIndex("descrizione")));
				hashes.add(c.getString(c.getColumnIndex("hash")));
			} while (c.moveToNext());
		}
		if (c != null) c.close();

		db.close();

		ad = new LeggiListAdapter(this, titoli, descrizioni, hashes);
		ad.setShowScaricato(false);
		lista.setAdapter(ad);
		lista.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
				String path = Environment.getExternalStorageDirectory().getPath();
				path = path + "/PoliticaFacile/ProgettiLegge";

				File dir = new File(path);
				// mkdirs ensures the folder exists; the file check below decides what happens
				// next.
				dir.mkdirs();

				final String nome_file = path + "/" + hashes.get(pos) + ".pdf";
				final File file = new File(nome_file);

				if (file.exists()) {
					AlertDialog.Builder abuild = new AlertDialog.Builder(LeggiSalvateActivity.this);
					abuild.setCancelable(true);
					abuild.setTitle("");
					abuild.setMessage("Vuoi visualizzare o eliminare la legge?");
					abuild.setPositiveButton("Visualizza", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							//Apro il file scaricato
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/pdf");
							PackageManager pm = getPackageManager();
							List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
							if (activities.size() > 0) {
								startActivity(intent);
							} else {
								Toast.makeText(LeggiSalvateActivity.this, "Nessuna applicazione per aprire i file .pdf", Toast.LENGTH_LONG)
										.show();
							}

						}
					});
					// Removes the file, its database row and the entries at pos in all three
					// lists, keeping the lists aligned for the adapter.
					abuild.setNegativeButton("Elimina", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Elimino il file
							if (file.exists()) {
								file.delete();
							}

							// Elimino dal db
							db.open();
							db.deleteLegge(hashes.get(pos));
							db.close();

							// Elimino dagli array
							titoli.remove(pos);
							descrizioni.remove(pos);
							hashes.remove(pos);

							// Aggiorno l'adapter
							ad.notifyDataSetChanged();
						}
					});
					abuild.create().show();

				} else {
					Toast.makeText(LeggiSalvateActivity.this, "File non trovato", Toast.LENGTH_SHORT).show();

					// Elimino dal db
					db.open();
					// The missing file's row is removed from the database; the three in-memory
					// lists are not changed here.
					db.deleteLegge(hashes.get(pos));
					db.close();
				}

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the action bar shows only the up arrow.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow closes this screen and returns to the activity beneath it.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
