/*
 * Scrapes the ilgiornale.it interni section into the inherited lists, putting the lead story at
 * index 0 and then each node of the first content block of sez_col1. It also fetches one article's
 * text_body into html. Both methods return false when connessione is false and use a blocking
 * Jsoup GET with a 30-second timeout. On any exception, such as a missing container, they post a
 * Toast to the UI thread that refreshes connessione and return false.
 */
package it.rs.politicafacile.NewsUtils.Giornali;

import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Giornale extends AbstractGiornale {

	public Giornale(SherlockActivity context) {
		super(context);
	}

	@Override
	public boolean Download() {
		if(connessione == false) return false;
		
		try {
			Document doc = Jsoup
					.connect("http://www.ilgiornale.it/sezioni/interni.html")
					.userAgent(
							"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
					.timeout(30000).get();

			// The lead is the first node inside the first hp_apertura block; if either is absent,
			// first() yields null and the chained call throws into the catch.
			Element apertura = doc.getElementsByClass("hp_apertura").first().getElementsByClass("node").first();
					
			String titolo = apertura.getElementsByClass("entry-title").first().html();
			titolo = RitornaTestoConPunti(titolo);
			titoli.add(titolo);
			
			String link;
			link = apertura.getElementsByClass("entry-title").first().getElementsByTag("a").first().attr("href");
			link = "http://www.ilgiornale.it" + link;
			
			links.add(link);
			
			Elements img = apertura.getElementsByClass("photo");
			String immagine = "";
			// As in the list items below, a photo block without an img leaves an empty image.
			if(img != null && img.size() > 0) 
				immagine = img.first().getElementsByTag("img").attr("src");
			
			immagini.add(immagine);
			
			Elements notizie = doc.getElementsByClass("sez_col1").first().getElementsByClass("content").first().getElementsByClass("node");
			for(int i = 0; i < notizie.size(); i ++) {
				Element notizia = notizie.get(i);
				// Every node needs an entry-title with a link inside; otherwise the chain throws
				// and the loop stops, keeping earlier entries.
				titolo = notizia.getElementsByClass("entry-title").first().html();
				link = notizia.getElementsByClass("entry-title").first().getElementsByTag("a").first().attr("href");
				link = "http://www.ilgiornale.it" + link;
				
				titolo = RitornaTestoConPunti(titolo);
				titoli.add(titolo);
				
				links.add(link);
				
				img = notizia.getElementsByClass("photo");
				immagine = "";
				if(img != null && img.size() > 0) {
					Element img_2 = img.first().getElementsByTag("img").first();
					if(img_2 != null)
						immagine = img_2.attr("src");
				}
				
				immagini.add(immagine);
				
			}
			
		} catch (Exception e) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Errore nel download delle news", Toast.LENGTH_SHORT).show();
					connessione = util.HaConnessione();
				}
			});
			return false;
		}
		
		return true;
	}

	@Override
	public boolean DownloadArticolo(String link) {
		if(connessione == false) return false;
		
		try {
			Document doc = Jsoup
					.connect(link)
					.userAgent(
							"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
					.timeout(30000).get();
			
			// Removes the social, adsense, correlation and comment boxes from the body, then makes
			// its links absolute before serializing.
			Element articolo = doc.getElementById("text_body");
			articolo.select("#social_and_utility").remove();
			articolo.select("#social_and_utility_summary").remove();
			articolo.select("#social_button_article").remove();
			articolo.select("#adsense_box").remove();
			articolo.select("#correlation_box").remove();
			articolo.select("#comment_box").remove();
			
			Elements art_links = articolo.getElementsByTag("a");
			for(Element elem : art_links) {
				// The host is prepended to site-relative links; absolute ones stay as they are.
				if(!elem.attr("href").startsWith("http"))
					elem.attr("href", "http://www.ilgiornale.it" + elem.attr("href"));
			}
			
			// html() keeps only the container's inner markup.
			html = articolo.html();
			
		} catch (Exception e) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Errore nel download dell'articolo", Toast.LENGTH_SHORT).show();
					connessione = util.HaConnessione();
				}
			});
			return false;
		}
		
		return true;
	}

}
