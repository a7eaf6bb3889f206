package it.rs.politicafacile.NewsUtils.Giornali;

import org.jsoup.parser.Parser;

// Classe per riconvertire le entità HTML
// nei caratteri corrispondenti

/**
 * Turns HTML entities back into characters. unhtmlentities hands the whole entity table to jsoup;
 * the other methods each handle only the entities their name says, so a text escaped twice
 * (for example "&amp;quot;") is fully decoded when they run after it.
 */
public class HTMLEntities {
	
	// Tutte le entità, nominate e numeriche
	public static String unhtmlentities(String testo) {
		if (testo == null) return null;
		return Parser.unescapeEntities(testo, false);
	}
	
	// Virgolette doppie e apici
	public static String unhtmlQuotes(String testo) {
		return unhtmlSingleQuotes(unhtmlDoubleQuotes(testo));
	}
	
	// &
	public static String unhtmlAmpersand(String testo) {
		if (testo == null) return null;
		return testo.replace("&amp;", "&").replace("&#38;", "&").replace("&#x26;", "&");
	}
	
	// < e >
	public static String unhtmlAngleBrackets(String testo) {
		if (testo == null) return null;
		return testo.replace("&lt;", "<").replace("&#60;", "<").replace("&#x3c;", "<").replace("&#x3C;", "<")
				.replace("&gt;", ">").replace("&#62;", ">").replace("&#x3e;", ">").replace("&#x3E;", ">");
	}
	
	// "
	public static String unhtmlDoubleQuotes(String testo) {
		if (testo == null) return null;
		return testo.replace("&quot;", "\"").replace("&#34;", "\"").replace("&#x22;", "\"");
	}
	
	// '
	public static String unhtmlSingleQuotes(String testo) {
		if (testo == null) return null;
		return testo.replace("&#39;", "'").replace("&apos;", "'").replace("&#x27;", "'");
	}
}
