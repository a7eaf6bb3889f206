/*
 * Scrapes the ilmessaggero.it politics page into the inherited lists, with the apertura story at
 * index 0 followed by each sx_lista_notizie item. It also fetches one article whose container is
 * found by inline style, trims it and rewrites root-relative URLs. Both methods return false when
 * connessione is false and use a blocking Jsoup GET with a 30-second timeout. On any exception
 * they post a Toast to the UI thread that refreshes connessione, then return false.
 */
package it.rs.politicafacile.NewsUtils.Giornali;

import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Messaggero extends AbstractGiornale {

	public Messaggero(SherlockActivity context) {
		super(context);
	}

	@Override
	public boolean Download() {
		if(connessione == false) return false;
		
		try {
			Document doc = Jsoup
					.connect("http://www.ilmessaggero.it/PRIMOPIANO/POLITICA/")
					.userAgent(
							"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
					.timeout(30000).get();

			Element apertura = doc.getElementById("apertura");
					
			String titolo = apertura.getElementsByClass("titolo").first().getElementsByTag("a").first().html();
			titolo = RitornaTestoConPunti(titolo);
			titoli.add(titolo);
			
			String link;
			link = "http://www.ilmessaggero.it" + apertura.getElementsByClass("titolo").first().getElementsByTag("a").first().attr("href");
			
			links.add(link);
			
			Element img = apertura.getElementsByTag("img").first();
			String immagine = "";
			// The host is prepended only when an img exists, so a missing picture stays an empty
			// string.
			if(img != null)
				immagine = "http://www.ilmessaggero.it" + img.attr("src");
			
			immagini.add(immagine);
			Elements notizie = doc.getElementById("sx_lista_notizie_container").getElementsByClass("sx_lista_notizie");
			for(int i = 0; i < notizie.size(); i ++) {
				Element notizia = notizie.get(i);
				Element element_titolo = notizia.getElementsByClass("titolo").first();
				titolo = element_titolo.html();
				link = "http://www.ilmessaggero.it" + element_titolo.getElementsByTag("a").first().attr("href");
				
				titolo = RitornaTestoConPunti(titolo);
				titoli.add(titolo);
				
				links.add(link);
				
				Element img_div = null;
				// The image is the first element classed fotodx, else fotosx, and its own src is
				// read; with none the entry stays an empty string rather than a bare host.
				Elements tutte_img  = notizia.getElementsByClass("fotodx");
				if(tutte_img.size() > 0)
					img_div = tutte_img.first();
				else {
					tutte_img = notizia.getElementsByClass("fotosx");
					if(tutte_img.size() > 0)
						img_div = tutte_img.first();
				}
				
				immagine = "";
				if(img_div != null) {
					immagine = "http://www.ilmessaggero.it" + img_div.attr("src");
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
			
			// The container is the first div whose inline style contains width:677px; with none,
			// articolo is null and the next line throws into the catch.
			Element articolo = doc.select("div[style*=width:677px]").first();
			
			articolo.select("div[style*=float:right]").remove();
			articolo.select("div[style*=clear:both]").select("table").remove();
			articolo.select(".rosso11").remove();
			
			Element ultimo_spaziatore = articolo.select("div[style*=width:438px]").last();
			// getAllElements lists articolo itself first and then its descendants in document
			// order, so walking backwards removes what follows the spacer.
			Elements tutti = articolo.getAllElements();
			boolean trovato = false;
			
			// Remove everything after the last spacer, keeping the spacer itself
			for(int i = tutti.size() - 1; i >= 0 && trovato == false; i --) {
				// Children of the spacer come after it in that order and are removed too. If no
				// spacer matched, nothing equals it and every element, articolo included, is
				// removed.
				Element curr = tutti.get(i);
				if(curr.equals(ultimo_spaziatore))
					trovato = true;
				else
					curr.remove();
			}
			
			articolo.select("*").attr("style", "");
			articolo.attr("style", "");
			
			html = articolo.html();
			html = html.replace("src=\"/", "src=\"http://www.ilmessaggero.it/");
			html = html.replace("href=\"/", "href=\"http://www.ilmessaggero.it/");
			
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
