/*
 * Scrapes the corriere.it politics page into the inherited title, link and image lists, and
 * fetches a single article into html with its inline styles replaced. Both methods return false at
 * once when connessione is false and make a blocking Jsoup GET with a 30-second timeout. Any
 * exception counts as failure, including a NullPointerException from a missing element: they post
 * a Toast via runOnUiThread, where connessione is also refreshed, and return false.
 */
package it.rs.politicafacile.NewsUtils.Giornali;

import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Corriere extends AbstractGiornale {

	public Corriere(SherlockActivity context) {
		super(context);
	}

	@Override
	public boolean Download() {
		if(connessione == false) return false;
		
		try {
			Document doc = Jsoup
					.connect("http://www.corriere.it/politica")
					.userAgent(
							"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
					.timeout(30000).get();

			Element col_sx = doc.getElementById("col-sx");
			Elements notizie = col_sx.getElementsByClass("homearticle-box");
			// Each box adds one entry to every list; entries added before a failure stay in the
			// lists.
			for(int i = 0; i < notizie.size(); i ++) {
				Element notizia = notizie.get(i);
				Elements h1 = notizia.getElementsByTag("h1");
				Element h_el;
				// Prefers the box's h1 and falls back to its first h2; with neither, h_el is null
				// and the call below throws into the catch.
				if(h1.size() > 0)
					h_el = h1.first();
				else
					h_el = notizia.getElementsByTag("h2").first();
				String titolo = h_el.html(); 
				titolo = RitornaTestoConPunti(titolo).replace("|Video", "").replace("|Foto", "").replace("|video", "").replace("|foto", "").replace("| Video", "").replace("| Foto", "").replace("| video", "").replace("| foto", "");
					
				titoli.add(titolo);
				
				String link;
				link = notizia.getElementsByTag("a").first().attr("href");
				if (!link.startsWith("http")) link = "http://www.corriere.it" + link;
				
				links.add(link);
				
				Element img = null;
				// The picture is the first element classed left, else right, and that element's
				// own src is read. An empty string is added when there is none, so the lists stay
				// aligned.
				Elements tutte_img  = notizia.getElementsByClass("left");
				if(tutte_img.size() > 0)
					img = tutte_img.first();
				else {
					tutte_img = notizia.getElementsByClass("right");
					if(tutte_img.size() > 0)
						img = tutte_img.first();
				}
				String immagine = "";
				if(img != null)
				   immagine = img.attr("src");
				
				immagini.add(immagine);
			}

		} catch (Exception e) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					connessione = util.HaConnessione();
					Toast.makeText(context, "Errore nel download delle news", Toast.LENGTH_SHORT).show();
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


			Element articolo = doc.getElementById("article_sh_box");
			articolo.select(".second-col").remove();
			articolo.select("#comment_box_article").remove();
			articolo.select(".Embed-Player").remove();
			articolo.select(".box_Content_Player").remove();
			// Wipes every inline style, the container included, before the styles below are set;
			// running it later would erase them.
			articolo.select("*").attr("style", "");
			articolo.attr("style", "line-height: 1.5;color: #464646;");
			articolo.getElementsByTag("h2").attr("style", "font-size: 12px !important;text-transform: uppercase !important;color: #5B5B5B !important;font-style: normal;letter-spacing: 0;margin: 0 !important;");
			articolo.getElementsByTag("h1").attr("style", "font-size: 24px;letter-spacing: -1px;color: #231F20;line-height: 1.3;margin: 14px 0 0 0;");
			articolo.getElementsByTag("h3").attr("style", "line-height: 1.2 !important;color: #798081 !important;font-size: 22px !important;margin: 10px 0 24px !important;text-transform: none;");		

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
