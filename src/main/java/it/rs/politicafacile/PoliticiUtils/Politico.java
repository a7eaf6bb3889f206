/*
 * Holds one politician's eight text fields, all starting as "" so no getter returns null unless a
 * setter was given null. setSesso and setIncarichi turn raw values into display text, while the
 * other setters store values as given. The data is then offered in three shapes: a list for the
 * detail dialog, a short line for list rows and a full text for sharing, plus a case-insensitive
 * substring search over all fields.
 */
package it.rs.politicafacile.PoliticiUtils;

import java.util.ArrayList;

public class Politico {
	
	private String nome;
	private String sesso;
	private String eta;
	private String prof;
	private String titolo;
	private String lista;
	private String gruppo;
	private String incarichi;
	
	public Politico(){
		nome = "";
		sesso = "";
		eta = "";
		prof = "";
		titolo = "";
		lista = "";
		gruppo = "";
		incarichi = "";
	}
	
	
	public void setNome(String nome) {
		this.nome = nome;
	}


	public void setSesso(String sesso) {
		// "F" and "M" become full words; any other value is kept unchanged, and null throws.
		if (sesso.equals("F")) this.sesso = "Femminile";
		else if (sesso.equals("M")) this.sesso = "Maschile";
		else this.sesso = sesso;
	}


	public void setEta(String eta) {
		this.eta = eta;
	}


	public void setProf(String prof) {
		this.prof = prof;
	}


	public void setTitolo(String titolo) {
		this.titolo = titolo;
	}


	public void setLista(String lista) {
		this.lista = lista;
	}


	public void setGruppo(String gruppo) {
		this.gruppo = gruppo;
	}


	public void setIncarichi(String incarichi) {
		// An empty value becomes "Nessun incarico", so a search for "nessun" matches these
		// politicians.
		if (incarichi.equals("")) this.incarichi = "Nessun incarico";
		else this.incarichi = incarichi;
	}

	public String getNome() {
		return nome;
	}


	public String getSesso() {
		return sesso;
	}


	public String getEta() {
		return eta;
	}


	public String getProf() {
		return prof;
	}


	public String getTitolo() {
		return titolo;
	}


	public String getLista() {
		return lista;
	}


	public String getGruppo() {
		return gruppo;
	}

	public String getIncarichi() {
		return incarichi;
	}

	/**
	 * The order must match the eight labels built in PoliticiPageAdapter, which pairs them by
	 * index.
	 */
	public ArrayList<String> getArrayList(){
		ArrayList<String> ar = new ArrayList<String>();
		ar.add(nome);
		ar.add(sesso);
		ar.add(eta);
		ar.add(prof);
		ar.add(titolo);
		ar.add(lista);
		ar.add(gruppo);
		ar.add(incarichi);
		return ar;
	}
	
	/**
	 * E.g. age "45", title "Laurea", profession "Avvocato" give "45 - Laurea - Avvocato"; empty
	 * fields leave bare separators.
	 */
	public String getInfo(){
		String in = eta + " - ";
		in += titolo + " - ";
		in += prof;
		return in;
	}
	
	public boolean Cerca(String cerca){
		// Lowercasing uses the default locale; an empty query matches everyone, since every string
		// contains "".
		cerca = cerca.toLowerCase();
		String cnome = nome.toLowerCase();
		String csesso = sesso.toLowerCase();
		String ceta = eta.toLowerCase();
		String cprof = prof.toLowerCase();
		String ctitolo = titolo.toLowerCase();
		String clista = lista.toLowerCase();
		String cgruppo = gruppo.toLowerCase();
		String cincarichi = incarichi.toLowerCase();
		boolean ok = false;
		// Every field is checked even after a match; the result is true if any field contains the
		// query.
		if (cnome.contains(cerca)) ok = true;
		if (csesso.contains(cerca)) ok = true;
		if (ceta.contains(cerca)) ok = true;
		if (cprof.contains(cerca)) ok = true;
		if (ctitolo.contains(cerca)) ok = true;
		if (clista.contains(cerca)) ok = true;
		if (cgruppo.contains(cerca)) ok = true;
		if (cincarichi.contains(cerca)) ok = true;
		return ok;
	}
	
	/*Prepara il testo da condividere*/
	public String getInfoComplete(){
		// One "Label: value" line per field, each ending in a newline.
		String str = "";
		str += "Nome: " + getNome() + "\n";
		str += "Sesso: " + getSesso() + "\n";
		str += "Età: " + getEta() + "\n";
		str += "Professione: " + getProf() + "\n";
		str += "Titolo di studio: " + getTitolo() + "\n";
		str += "Lista: " + getLista() + "\n";
		str += "Gruppo: " + getGruppo() + "\n";
		str += "Incarichi: " + getIncarichi() + "\n";
		return str;
	}
	

}
