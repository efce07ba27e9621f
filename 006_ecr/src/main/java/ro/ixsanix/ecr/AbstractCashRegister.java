/*
 * Holds the shared settings and default behaviour for cash register drivers. buildConfiguration
 * copies values from a Properties object into public fields, start launches an EcrPrintingThread
 * built from those fields, and processBonFiscal hands receipt text to that thread's queue. Most
 * other operations are empty or return fixed defaults, so a concrete model overrides only what its
 * device supports; processXml is the one abstract method each model must supply. setWebserver
 * prepares its server on webServerPort, so buildConfiguration must run first for a configured port
 * to be used.
 */
package ro.ixsanix.ecr;

import java.util.Properties;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public abstract class AbstractCashRegister implements CashRegisterInterface {

	
	protected EcrPrintingThread pt;
	protected Properties conf;
	protected WebServerInterface webserver;
	protected NonPrintedBonInterface inter;
	protected boolean forceF=false;

	public boolean isForceF() {
		return forceF;
	}

	public void setForceF(boolean forceF) {
		this.forceF = forceF;
	}

	public void setLicenseRequired(boolean licenseRequired) {
		this.licenseRequired = licenseRequired;
	}

	protected boolean licenseRequired;
	public int onlineDecimalPlaces ;
	public int ecrMinGrp ;
	public int ecrMaxGrp ;
	public int webServerPort;
	public String ecrExeFile;
	public String onlineItemsFile ;
	public String onlineErrFile ;
	public String onlineLogFile ;
	public String onlineDirectory ;
	public String systemPrefix ;
	public String expectedReply;
	public String fileNameTemplate;
	public String nonfiscalReceiptLocation;
	public boolean bonNumbering;
	protected boolean multipleTipPlataSupported=true;

	public void setInter(NonPrintedBonInterface inter) {
		this.inter = inter;
	}

	/**
	 * A key without a default yields a null string. ecrMinGrp and ecrMaxGrp have no default, so a
	 * missing or non-numeric value makes Integer.parseInt throw NumberFormatException out of this
	 * method. Decimal places default to 2, the web port to 8080 and bonNumbering to false.
	 */
	public void buildConfiguration(Properties conf) throws RuntimeException {
		this.ecrExeFile = conf.getProperty("ecrExeFile");
		this.onlineItemsFile = conf.getProperty("ecrItemsFile");
		this.onlineErrFile = conf.getProperty("ecrErrFile");
		this.onlineLogFile = conf.getProperty("ecrLogFile");
		this.onlineDirectory = conf.getProperty("ecrDirectory");
		this.systemPrefix = conf.getProperty("ecrSystemPrefix");
		this.onlineDecimalPlaces = Integer.parseInt(conf.getProperty("ecrDecimalPlaces","2"));
		this.ecrMinGrp = Integer.parseInt(conf.getProperty("ecrMinGrp"));
		this.ecrMaxGrp = Integer.parseInt(conf.getProperty("ecrMaxGrp"));
		this.bonNumbering = Boolean.parseBoolean(conf.getProperty("bonNumbering", "false"));
		this.expectedReply = conf.getProperty("expectedReply");
		this.webServerPort = Integer.parseInt(conf.getProperty("webServerPort", "8080"));
		this.fileNameTemplate = conf.getProperty("fileNameTemplate");
		this.nonfiscalReceiptLocation = conf.getProperty("nonfiscalReceiptLocation");
		
		
		
	}

	public void setConf(Properties conf) {
		this.conf = conf;
	}

	/**
	 * The command is systemPrefix and ecrExeFile joined by a space. It stays empty when
	 * Validators.correctString rejects ecrExeFile. Each call creates and starts a new printing
	 * thread and returns true.
	 */
	public boolean start() {
		String cmd = "";
		if (Validators.correctString(ecrExeFile))
			cmd = systemPrefix+" "+ecrExeFile;
		pt = new EcrPrintingThread(this.onlineDirectory,
				cmd,
				this.onlineItemsFile, this.onlineLogFile, this.onlineErrFile,bonNumbering, expectedReply, fileNameTemplate);
		pt.setName("EcrPrintingThread");
		pt.start();
		// The non-fiscal receipt thread is created only when nonfiscalReceiptLocation was
		// configured.
		if (nonfiscalReceiptLocation!=null){
			new NonFiscalReceiptPrintingThread(nonfiscalReceiptLocation,this);
		}
		return true;
	}

	public String getDepartament(EcrSale ecrSale) {
		return ecrSale.getDepartament();
	}

	public String getGrupa(EcrSale ecrSale) {
		return ""
				+ AbstractCashRegister.getRightNumber(((EcrSale) ecrSale)
						.getGrupa(), this.ecrMinGrp, this.ecrMaxGrp);
	}

	/**
	 * Maps a group number into the range ending at max by taking the remainder by max plus one,
	 * raised to min when smaller. With min 3 and max 5: 7 gives 7 % 5 + 1 = 3, 4 gives 5, and 0
	 * gives 1, which is raised to 3. A max of 0 throws ArithmeticException.
	 */
	public static int getRightNumber(int numar, int min, int max) {
		int modulo;
		if ((modulo = (numar % max) + 1) < min)
			modulo = min;
		return modulo;
	}

	public void finishInitialize() {
		
	}

	public WebServerInterface getWebserver() {
		return webserver;
	}

	public void setWebserver(WebServerInterface webserver) {
		this.webserver = webserver;
		// The prepared server is cast to a Jetty Server before /ecrPrint is mounted from
		// ./webapps/ecrPrint/. Any exception, including a failed cast, is only logged, and a null
		// webserver skips the mounting.
		try {
			System.out.println("starting Web server");
			if (webserver!=null)
			{
				Server server = (Server)webserver.prepareWebServer(webServerPort);
				server.addWebApplication("/ecrPrint",	"./webapps/ecrPrint/");
			}
		} catch (Exception e) {
			Logger.logException(this, e);
		}
	}

	public void printX() {
		
	}

	public void printZ() {
		
	}

	public void introduNumerar(float numerarHib) {
		
	}

	public boolean numerarInputReady() {
		return false;
	}

	/**
	 * pt exists only after start() has run, so calling this earlier throws NullPointerException.
	 */
	public void processBonFiscal(String textBon, String printName, int idOrder) {
		pt.addToQueue(textBon);
	}

	public void stopECR() {
		
	}

	public void startECR() {
		
	}

	public abstract void processXml(String xml);

	public int getNoOfBonsToPrint() {
		return 0;
	}

	public void printNonFiscalBon(String textBon){
	}

	public void deleteNonPrintedBons() {
		
	}

	public void setMultipleTipPlataSupported(boolean multiple) {
		this.multipleTipPlataSupported  = multiple;
	}

	public boolean multiplePaymentTypesSupported() {
		return this.multipleTipPlataSupported;
	}

	public void deleteBonByIdentifier(String identifier) {
		
	}

}
