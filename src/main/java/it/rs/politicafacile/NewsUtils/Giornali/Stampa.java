/*
 * Scrapes the politics section of a news site and single article pages with Jsoup. Download reads
 * the teaser blocks of the page's first column and appends title, absolute link and image URL to
 * the lists titoli, links and immagini, which come from AbstractGiornale; index i in all three
 * describes the same teaser. DownloadArticolo fetches one article, strips unwanted blocks,
 * replaces inline styles with fixed ones and stores the markup in html. Both methods do nothing
 * unless connessione is true, and on any exception they show a Toast and recompute connessione on
 * the UI thread, then return false.
 */
package it.rs.politicafacile.NewsUtils.Giornali;

import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Stampa extends AbstractGiornale{

	public Stampa(SherlockActivity context) {
		super(context);
	}
	
	@Override
	public boolean Download() {
		//Faccio il download di ciò che mi serve
		boolean dwok = false;
		
		// The if covers the whole try, so with connessione false nothing is fetched and the method
		// returns false at once.
		if (connessione)
		try {
			
	        //Scarico l'intera pagina
			Document doc = Jsoup.connect("http://www.lastampa.it/italia/politica")
	        .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
	        .timeout(30000)
	        .get();
	        
	        // If no element has class ls-colonna1, first() yields null and the chained call
	        // throws; the outer catch handles it and the method returns false.
	        Elements notizie = doc.getElementsByClass("ls-colonna1").first().getElementsByClass("ls-strillo");
	        
	        for(int i=0;i<notizie.size();i++){
	        	Element notizia = notizie.get(i);
	        	Element prova_titolo = notizia.getElementsByTag("h3").first();
	        	// A teaser whose first h3 lacks the title class is skipped entirely, so it adds to
	        	// none of the three lists and they stay aligned.
	        	if (prova_titolo != null && prova_titolo.hasClass("ls-strillo-titolo")){
		        	
		        	//Titolo
		        	String titolo = notizia.getElementsByClass("ls-strillo-titolo").first().html();
		        	titolo = RitornaTestoConPunti(titolo);
		        	titoli.add(titolo);
		        	
		        	//Link
		        	String link = "http://www.lastampa.it"+notizia.getElementsByClass("ls-strillo-titolo").first().getElementsByTag("a").attr("href");
	        		links.add(link);
		        	
		        	//Immagine
	        		String immagine = "";
		        	// The image lookup has its own try so a teaser without an image block leaves
		        	// immagine as "" instead of aborting the whole download.
		        	try{
		        	Element img = notizia.getElementsByClass("ls-strillo-immagine").first().getElementsByTag("img").first();
		        	if (img != null) immagine = "http://www.lastampa.it"+img.attr("src");
		        	}
		        	catch(Exception e){
		        		
		        	}
		        	// An entry is added even when it is "", keeping immagini the same length as
		        	// titoli and links.
		        	immagini.add(immagine);
	        	}
	        }
	        // Reached only if the whole loop finished; an exception midway leaves the entries
	        // added so far in the lists but still returns false.
	        dwok = true;
	        
		}
   	 	catch (final Exception e) {
   	 		context.runOnUiThread(new Runnable() {
   	 			@Override
   	 			public void run() {
   	 				Toast.makeText(context, "Errore nel download delle news", Toast.LENGTH_SHORT).show();
   	 				connessione = util.HaConnessione();
   	 			}
   	 		});
		}
		
		return dwok;
	}
	
	@Override
	public boolean DownloadArticolo(String link) {
		//Faccio il download di ciò che mi serve
		boolean dwok = false;
		
		// Same guard as in Download: no connection flag, no request, result false.
		if (connessione)
		try {
			
	        //Scarico la pagina dell'articolo
			Document doc = Jsoup.connect(link)
	        .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
	        .timeout(30000)
	        .get();
	        
	        //Prendo il div con tutto il testo dell'articolo
	        Element articolo = doc.getElementsByClass("ls-articoloCorpo").first();
	        
	        //Rimuovo i div inutili
	        articolo.select(".ls-articoloCatenaccio").select("br").remove();
	        // The line above removes only the br elements inside .ls-articoloCatenaccio and keeps
	        // its text; these calls drop whole blocks.
	        articolo.select(".ls-articoloSezione").remove();
	        articolo.select(".ls-articoloIntestazione").remove();
	        articolo.select(".ls-articoloLinksImmagine").remove();
	        // Only the tables inside the image wrapper go; the wrapper itself stays so it can be
	        // styled further down.
	        articolo.select(".ls-articoloWrapperImmagine").select("table").remove();
	        articolo.select(".edLinks").remove();
	        articolo.select(".ls-articoloScript").remove();
	        articolo.select(".ls-articoloFooter").remove();
	        articolo.select(".ppn-wrapper").remove();

	        //Modifico adeguatamente per il layout del telefono
	        String tit_hold = articolo.getElementsByClass("ls-articoloTitolo").first().text();
	        // text() drops any markup inside the title; the two br tags are then added through
	        // html() so they render as line breaks and not as literal text.
	        tit_hold = tit_hold + "<br><br>";
	        articolo.getElementsByClass("ls-articoloTitolo").first().html(tit_hold);
	        
	        
	        //Rimuovo gli stili
	        articolo.select("*").attr("style", "");
	        
	        //Aggiungo gli stili che mi servono
	        articolo.getElementsByClass("ls-articoloTitolo").attr("style", "font-size: 24px;color: #005189;");
	        // Every inline style was blanked just above, so only these fixed styles remain;
	        // applying them before the blanking would erase them.
	        articolo.getElementsByClass("ls-articoloWrapperImmagine").attr("style", "overflow: hidden;float: right;margin: 6px;background-color: #F4F4F4;");
	        articolo.getElementsByClass("ls-articoloCatenaccio").attr("style", "font-size: 16px;color: #000000;margin-bottom: 12px");
	        articolo.getElementsByClass("ls-articoloAutore").attr("style", "text-transform: uppercase;margin-bottom: 6px");
	        articolo.getElementsByClass("ls-articoloLuogo").attr("style", "text-transform: uppercase;margin-bottom: 6px");
	        articolo.getElementsByClass("ls-articoloTesto").attr("style", "font-size: 14px;color: #000;line-height: 1.5;");
	        
	        //Ritorno il risultato
	        html = articolo.html();

	        //Correggo l'url relativo delle immagini
	        html = html.replace("src=\"/", "src=\"http://www.lastampa.it/");
	        
	        dwok = true;
	        
		}
   	 	catch (final Exception e) {
   	 		context.runOnUiThread(new Runnable() {
   	 			@Override
   	 			public void run() {
   	 				Toast.makeText(context, "Errore nel download dell'articolo", Toast.LENGTH_SHORT).show();
   	 				// Refreshing the flag here means that, with no connection, later calls skip
   	 				// the network entirely until it is true again.
   	 				connessione = util.HaConnessione();
   	 			}
   	 		});
		}
		
		return dwok;
	}

}
