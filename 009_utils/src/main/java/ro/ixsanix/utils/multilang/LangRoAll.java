/*
 * Holds each user-interface text as a public static String field that other classes read directly.
 * The fields are not final, so any code can assign a different text to one at run time, and later
 * readers see the new value.
 */
package ro.ixsanix.utils.multilang;

/**
 * Romanian texts of the user interface.
 */
public class LangRoAll {
	public static String actiuni = "Actiuni";
	/**
	 * The text itself tells the user that answering No means a legal person, so a yes/no dialog
	 * that shows it treats No as persoana juridica.
	 */
	public static String adaugamPersFizica = "Adaugam o persoana fizica? (Nu = persoana juridica)";
	public static String alegetiFisierulDestinatie = "Alegeti fisierul destinatie";
	public static String alegetiUnClient = "Alegeti un client";
	public static String atentie = "Atentie";
	public static String cantitate = "Cantitate";
	public static String casaMarcatUnModPlata = "Casa de marcat accepta un singur mod de plata";
	public static String client = "Client";
	public static String comandaGoala = "Comanda este goala";
	public static String confirmare = "Confirmare";
	public static String contInexistentPtClient = "Clientul nu are acest cont";
	public static String data = "Data";
	public static String detalii = "Detalii";
	public static String discount = "Discount";
	public static String eroare = "Eroare";
	public static String majorare = "Majorare";
	/**
	 * maxProducts1 and maxProducts2 go around a number, and their spaces are part of the texts:
	 * with 20 they read "Casa de marcat accepta cel mult 20 produse pe bon".
	 */
	public static String maxProducts1 = "Casa de marcat accepta cel mult ";
	public static String maxProducts2 = " produse pe bon";
	public static String modifica = "Modifica";
	public static String nuPotContinua = "Nu pot continua";
	public static String nuPutetiDeschideMese = "Nu puteti deschide mese";
	public static String operatieEsuata = "Operatie esuata";
	public static String operatieExecutata = "Operatie executata";
	public static String operator = "Operator";
	public static String parola = "Parola";
	public static String persFizicaJuridica = "Persoana fizica sau juridica";
	public static String premiiPosibile = "Premii posibile";
	public static String produs = "Produs";
	public static String promotie = "Promotie";
	public static String renunta = "Renunta";
	public static String salveaza = "Salveaza";
	public static String scaun = "Scaun";
	public static String selectie = "Selectie";
	public static String soldPeMinus = "Soldul contului ar ajunge pe minus";
	public static String start = "Start";
	public static String status = "Status";
	public static String sterge = "Sterge";
	public static String stop = "Stop";
	public static String succes = "Succes";
	public static String toate = "Toate";
	public static String total = "Total";
	public static String valoare = "Valoare";
	public static String verificareNota = "Verificare nota";
}
