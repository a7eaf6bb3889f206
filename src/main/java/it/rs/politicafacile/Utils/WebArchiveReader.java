package it.rs.politicafacile.Utils;

import android.util.Base64;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Lettore dell'archivio web (articolo.xml) salvato
// con WebView.saveWebArchive, per mostrare offline gli articoli salvati

/**
 * The archive is XML: root Archive, a mainResource and subresources holding ArchiveResource
 * elements, each with url, mimeType, textEncoding, frameName and data (base64 of the bytes).
 * The page is shown from the main resource; the archived images and other subresources are
 * inlined into it as data: URIs, so nothing is fetched from the network.
 */
public abstract class WebArchiveReader {
	
	private String urlPrincipale;
	private String htmlPrincipale;
	private String codifica;
	// coppie {url, data URI} delle sottorisorse
	private final ArrayList<String[]> risorse = new ArrayList<String[]>();
	
	/**
	 * Reads and closes the stream. False when the archive can't be parsed or has no main resource.
	 */
	public boolean readWebArchive(InputStream is) {
		htmlPrincipale = null;
		risorse.clear();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			
			// Il primo mainResource in ordine di documento è quello della pagina (i frame vengono dopo)
			NodeList main = doc.getElementsByTagName("mainResource");
			if (main.getLength() == 0) return false;
			Element principale = (Element) main.item(0);
			NodeList interna = principale.getElementsByTagName("ArchiveResource");
			if (interna.getLength() > 0) principale = (Element) interna.item(0);
			
			urlPrincipale = testoFiglio(principale, "url");
			codifica = testoFiglio(principale, "textEncoding");
			if (codifica.length() == 0) codifica = "UTF-8";
			byte[] dati = Base64.decode(testoFiglio(principale, "data"), Base64.DEFAULT);
			htmlPrincipale = new String(dati, codifica);
			
			// Tutte le altre risorse, comprese quelle dei frame, diventano data URI
			NodeList tutte = doc.getElementsByTagName("ArchiveResource");
			for (int i = 0; i < tutte.getLength(); i++) {
				Element res = (Element) tutte.item(i);
				if (res == principale) continue;
				String url = testoFiglio(res, "url");
				if (url.length() == 0 || url.equals(urlPrincipale)) continue;
				String dataUri = "data:" + testoFiglio(res, "mimeType") + ";base64,"
						+ testoFiglio(res, "data").replaceAll("\\s", "");
				risorse.add(new String[] { url, dataUri });
			}
			// Prima gli url più lunghi, così un url che è prefisso di un altro non lo spezza
			Collections.sort(risorse, new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					return b[0].length() - a[0].length();
				}
			});
			return true;
		} catch (Exception e) {
			htmlPrincipale = null;
			return false;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Shows the main resource read by readWebArchive, with its url as base.
	 */
	public void loadToWebView(WebView webview) {
		if (htmlPrincipale == null) return;
		String html = htmlPrincipale;
		for (String[] r : risorse) {
			// Nell'HTML gli url possono avere & scritto come &amp;
			html = html.replace(r[0], r[1]).replace(r[0].replace("&", "&amp;"), r[1]);
		}
		webview.loadDataWithBaseURL(urlPrincipale, html, "text/html", codifica, null);
	}
	
	private static String testoFiglio(Element el, String tag) {
		NodeList nl = el.getElementsByTagName(tag);
		if (nl.getLength() == 0) return "";
		return nl.item(0).getTextContent().trim();
	}
}
