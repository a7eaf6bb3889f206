/*
 * Holds the scraping state shared by the newspaper subclasses. Download appends one entry per
 * story to the title, image URL and link lists, so the same index describes the same story in all
 * three. DownloadArticolo stores one article's HTML, and the Ritorna getters hand all of these
 * out. The constructor checks connectivity once and caches it in connessione, which subclasses
 * test before going online.
 */
package it.rs.politicafacile.NewsUtils.Giornali;

import com.actionbarsherlock.app.SherlockActivity;

import it.rs.politicafacile.Utils.GeneralUtil;

import java.util.ArrayList;

import org.jsoup.Jsoup;

public abstract class AbstractGiornale {
	
	SherlockActivity context;
	ArrayList<String> titoli;
	ArrayList<String> immagini;
	ArrayList<String> links;
	String html;
	GeneralUtil util;
	boolean connessione = true;
	
	public AbstractGiornale(SherlockActivity context) {
		this.context = context;
		titoli = new ArrayList<String>();
		immagini = new ArrayList<String>();
		links = new ArrayList<String>();
		html = "";
		util = new GeneralUtil(context);
		connessione = util.HaConnessione();
	}
	
	public ArrayList<String> RitornaTitoli() {
		return titoli;
	}
	
	public ArrayList<String> RitornaImmagini() {
		return immagini;
	}
	
	public ArrayList<String> RitornaLinks() {
		return links;
	}
	
	public String RitornaHtmlArticolo() {
		return html;
	}
	
	/**
	 * Parsing drops real tags, so the <br> replacements only match tag text that was escaped in
	 * the source and decoded here. An empty result becomes the Nessun titolo placeholder.
	 */
	public String RitornaTestoConPunti(String html) {
		String testo = Jsoup.parse(html).text();
		testo = DecodeSpeciali(testo);
		testo = testo.replace("<br />", ". ").replace("<br/>", ". ").replace("<br>", ".").replace("\n", "");
		testo = RitornaSenzaFotoVideo(testo);
		
		if(testo.equals("")) testo = "Nessun titolo";
		return testo;
	}

	/**
	 * Turns each run from a '|' up to the next space into pipes, then deletes all pipes, e.g.
	 * "Voto |Video oggi" becomes "Voto  oggi" with two spaces.
	 */
	public String RitornaSenzaFotoVideo(String testo) {
		StringBuffer sb = new StringBuffer(testo);
		for(int i = 0; i < sb.length(); i ++) {
			if(sb.charAt(i) == '|') {
				for(int k = i; k < sb.length(); k ++) {
					if(sb.charAt(k) != ' ') sb.setCharAt(k, '|');
					else break;
				}
			}
		}
		
		return sb.toString().replace("|", "");
	}
	
	private String DecodeSpeciali(String testo) {
		 String rit = HTMLEntities.unhtmlentities(testo);
		 
	        rit = HTMLEntities.unhtmlQuotes(rit);
		 	rit = HTMLEntities.unhtmlAmpersand(rit);
	        rit = HTMLEntities.unhtmlAngleBrackets(rit);
	        rit = HTMLEntities.unhtmlDoubleQuotes(rit);
	        rit = HTMLEntities.unhtmlSingleQuotes(rit);
	        return rit;
	}
	
	/**
	 * Each subclass here returns false when offline or on any exception, and true once the lists
	 * or html are filled.
	 */
	public abstract boolean Download();
	public abstract boolean DownloadArticolo(String link);
	

}
