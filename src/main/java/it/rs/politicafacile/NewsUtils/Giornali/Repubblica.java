/*
 * Scrapes the repubblica.it politics page into the inherited lists from each articles element of
 * the first cont-A block. It also fetches one article's page-content into html with its styles
 * reset. Both methods return false when connessione is false and use a blocking Jsoup GET with a
 * 30-second timeout. On any exception they post a Toast to the UI thread that refreshes
 * connessione before returning false.
 */
package it.rs.politicafacile.NewsUtils.Giornali;

import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Repubblica extends AbstractGiornale {

	public Repubblica(SherlockActivity context) {
		super(context);
	}

	@Override
	public boolean Download() {
		if(connessione == false) return false;
		
		try {
			Document doc = Jsoup
					.connect("http://www.repubblica.it/politica")
					.userAgent(
							"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
					.timeout(30000).get();

			// If no cont-A block exists, first() is null and the download fails through the catch.
			Elements notizie = doc.getElementsByClass("cont-A").first().getElementsByClass("articles");
			
			for(int i = 0; i < notizie.size(); i ++) {
				Element notizia = notizie.get(i);
				if(notizia == null)
					continue;
				else {
					// The opening story takes its title from h1 and must have an img, otherwise
					// the whole download fails. Other items use h3 and allow a missing image.
					if(notizia.hasClass("apertura-section")) {
						String titolo = notizia.getElementsByTag("h1").first().html();
						titolo = RitornaTestoConPunti(titolo);
						titoli.add(titolo);
						
						String immagine = notizia.getElementsByTag("img").first().attr("src");
						immagini.add(immagine);
						
						String link = notizia.getElementsByTag("a").first().attr("href");
						
						// Scans the item's anchors from the first until one is not a
						// video.repubblica.it link. With anchors [video, video, article], indexes
						// 0, 1 and 2 are read and the third href is kept. If every anchor is a
						// video link, get runs past the end and the catch returns false.
						if(link.contains("video.repubblica.it")) {
							int curr_link = 0;
							while(link.contains("video.repubblica.it")) {
								link = notizia.getElementsByTag("a").get(curr_link ++).attr("href");
							}
						}
						
						links.add(link);
					}
					else {
						String link;

						String titolo = notizia.getElementsByTag("h3").first().html();
						titolo = RitornaTestoConPunti(titolo);
						titoli.add(titolo);
						
						link = notizia.getElementsByTag("a").first().attr("href");
						
						// Same scan as for the opening story: the first non-video anchor wins, and
						// running out of anchors aborts the download.
						if(link.contains("video.repubblica.it")) {
							int curr_link = 0;
							while(link.contains("video.repubblica.it")) {
								link = notizia.getElementsByTag("a").get(curr_link ++).attr("href");
							}
						}
						
						links.add(link);
						
						Element img = notizia.getElementsByTag("img").first();
						// Stays empty when the item has no img, so the three lists keep the same
						// length.
						String immagine = "";
						if(img != null)
						   immagine = img.attr("src");
						
						immagini.add(immagine);
					}
				}
				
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
			
			Element articolo = doc.getElementsByClass("page-content").first();
			
			articolo.select("#share-top").remove();
			articolo.select("#bookmark-container").remove();
			articolo.select(".sidebar-storie").remove();
			articolo.select(".adv").remove();
			// Inline styles are cleared before the h1, h3 and videoplayer styles are set; swapping
			// the order would erase them.
			articolo.select("*").attr("style", "");
			articolo.select("h1").attr("style", "font-size: 29px;line-height: 30px;font-weight: bold;");
			articolo.select("h3").attr("style", "font-size: 14px;line-height: 17px;font-weight: normal;margin-bottom: 5px;");
			articolo.select(".videoplayer").attr("style", "margin-bottom: 20px");
			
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
