/*
 * Scrapes the ilfattoquotidiano.it politics listing into the inherited lists, and fetches one
 * article into html with widgets removed and lazy-loaded images pointed at their real files. Both
 * methods return false when connessione is false and use a blocking Jsoup GET with a 30-second
 * timeout. On any exception they post a Toast to the UI thread that refreshes connessione, then
 * return false.
 */
package it.rs.politicafacile.NewsUtils.Giornali;

import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FattoQuotidiano extends AbstractGiornale {

	public FattoQuotidiano(SherlockActivity context) {
		super(context);
	}

	@Override
	public boolean Download() {
		if(connessione == false) return false;
		
		try {
			Document doc = Jsoup
					.connect("http://www.ilfattoquotidiano.it/politica-palazzo/")
					.userAgent(
							"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
					.timeout(30000).get();

			Elements notizie = doc.getElementsByClass("item-rullo");
			for(int i = 0; i < notizie.size(); i ++) {
				Element notizia = notizie.get(i);
				if(notizia == null)
					continue;
				
				// Looks for an entry-title element, falling back to title; if neither exists tit
				// is null and the item aborts the whole download through the catch.
				Element tit = notizia.getElementsByClass("entry-title").first();
				if(tit == null)
					tit = notizia.getElementsByClass("title").first();

				// Takes plain text directly rather than through RitornaTestoConPunti, so pipe-word
				// removal and the empty-title placeholder do not apply here.
				String titolo = tit.text();
				titoli.add(titolo);
				
				// The href is stored as found, with no host prefixed.
				String link = tit.getElementsByTag("a").first().attr("href");
				links.add(link);
				
				// Stays empty when the post-image block, its img or the data-lazy-src attribute is
				// absent, since attr returns an empty string for a missing attribute.
				String immagine = "";
				Element div_img = notizia.getElementsByClass("post-image").first();
				if(div_img != null) {
					Element img = div_img.getElementsByTag("img").first();
					if (img != null) {
						immagine = img.attr("data-lazy-src");
					}
				}
				immagine = immagine.replace("?adf349", "");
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
			Document doc = Jsoup.connect(link).userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22").timeout(30000).get();
			
			Element articolo = doc.getElementById("content");
			
			// Strips the sharing buttons, sidebar, related box, adsense box, tags, addthis toolbox
			// and center elements before every inline style is cleared.
			articolo.select("#twitt-header").remove();
			articolo.select("#plusone-header").remove();
			articolo.select("#fb-like").remove();
			articolo.select("#post-content-sidebar").remove();
			articolo.select("#ed_Related_Box").remove();
			articolo.select("#google-adsense-box").remove();
			articolo.select(".post-tags").remove();
			articolo.select(".addthis_toolbox").remove();
			articolo.select(".fb_iframe_widget").remove();
			articolo.select("center").remove();
			
			articolo.select("*").attr("style", "");
			
			Elements img = articolo.select("img");
			for(int i = 0; i < img.size(); i ++)	{
				Element imm = img.get(i);
				// Copies the lazy-load URL into src so the image points at the real file. An img
				// without that attribute keeps its src.
				if(imm.hasAttr("data-lazy-src"))
					imm.attr("src", imm.attr("data-lazy-src"));
			}
			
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
