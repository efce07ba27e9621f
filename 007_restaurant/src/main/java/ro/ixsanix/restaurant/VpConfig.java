/*
 * Holds every setting as a public field, so callers read VpConfig.getInstance() and then the field
 * directly. All values are read in the private constructor on the first getInstance call, and
 * later changes in the table are not seen by this instance. Booleans come from strings through
 * bool, ints from Config.getInt, and floats from strings through Float.parseFloat.
 */
package ro.ixsanix.restaurant;

import ro.ixsanix.utils.config.Config;

/**
 * The restaurant's settings, read once from Config (table config) under the field's own name,
 * with the default given here when the key is not set.
 */
public class VpConfig {
	/**
	 * Set once by getInstance and never reset in this class.
	 */
	private static VpConfig instance;

	/**
	 * The fields are not final, so code that assigns one changes that setting for every reader in
	 * the running program.
	 */
	public boolean allowMarcajAfterNota, allowPasswords, bonFiscalAtNota, hotelAddProductAtInchidereZiHoteliera,
			hotelPasswordForCheckInNotToday, hotelPasswordForCheckinModifyDetails,
			hotelPasswordForCheckoutModifyInMinus, hotelPrintFisaClientAtCheckIn, hotelShowDateInProducts,
			incarcareContAllowStartOnMinus, logoutAtNota, passwordForFidelitate, passwordForStergereRetur,
			printFiscalFromPda, requestPasswordForWaitersSelection, tipPlataDetaliiKeypad,
			touch2FacturaRequestEmitent;

	public int codAutentificareLength, codFidelitateLength, ecrMaxItems, hotelTaxeCodProdus, mouseProductsIncreaseSize,
			ordersReprintableMinutes, rezervariStepMinutes, touch2LogoutSeconds, touchSelectorFontSize,
			touchTableFontSize, waitersPerLine;

	public float notaMaxValue, hotelTaxePercent;

	public String contaExportDir, hotelApplyTaxInDay, hotelCategorieMasa, hotelSectieTarife, zPrintSalesSectiiFilter;

	/**
	 * It is synchronized, so two threads calling it for the first time together still share one
	 * instance; if the constructor throws, instance stays null and the next call tries again.
	 */
	public static synchronized VpConfig getInstance() {
		if (instance == null) {
			instance = new VpConfig();
		}
		return instance;
	}

	private VpConfig() {
		Config c = Config.getInstance();
		allowMarcajAfterNota = bool(c, "allowMarcajAfterNota", false);
		allowPasswords = bool(c, "allowPasswords", true);
		bonFiscalAtNota = bool(c, "bonFiscalAtNota", false);
		hotelAddProductAtInchidereZiHoteliera = bool(c, "hotelAddProductAtInchidereZiHoteliera", true);
		hotelPasswordForCheckInNotToday = bool(c, "hotelPasswordForCheckInNotToday", false);
		hotelPasswordForCheckinModifyDetails = bool(c, "hotelPasswordForCheckinModifyDetails", false);
		hotelPasswordForCheckoutModifyInMinus = bool(c, "hotelPasswordForCheckoutModifyInMinus", false);
		hotelPrintFisaClientAtCheckIn = bool(c, "hotelPrintFisaClientAtCheckIn", false);
		hotelShowDateInProducts = bool(c, "hotelShowDateInProducts", true);
		incarcareContAllowStartOnMinus = bool(c, "incarcareContAllowStartOnMinus", false);
		logoutAtNota = bool(c, "logoutAtNota", false);
		passwordForFidelitate = bool(c, "passwordForFidelitate", false);
		passwordForStergereRetur = bool(c, "passwordForStergereRetur", false);
		printFiscalFromPda = bool(c, "printFiscalFromPda", false);
		requestPasswordForWaitersSelection = bool(c, "requestPasswordForWaitersSelection", true);
		tipPlataDetaliiKeypad = bool(c, "tipPlataDetaliiKeypad", false);
		touch2FacturaRequestEmitent = bool(c, "touch2FacturaRequestEmitent", false);
		codAutentificareLength = c.getInt("codAutentificareLength", 4);
		codFidelitateLength = c.getInt("codFidelitateLength", 8);
		ecrMaxItems = c.getInt("ecrMaxItems", 100);
		hotelTaxeCodProdus = c.getInt("hotelTaxeCodProdus", 0);
		mouseProductsIncreaseSize = c.getInt("mouseProductsIncreaseSize", 1);
		ordersReprintableMinutes = c.getInt("ordersReprintableMinutes", 60);
		rezervariStepMinutes = c.getInt("rezervariStepMinutes", 1440);
		touch2LogoutSeconds = c.getInt("touch2LogoutSeconds", 0);
		touchSelectorFontSize = c.getInt("touchSelectorFontSize", 16);
		touchTableFontSize = c.getInt("touchTableFontSize", 16);
		waitersPerLine = c.getInt("waitersPerLine", 4);
		// A value that is not a number makes Float.parseFloat throw NumberFormatException out of
		// the constructor, so getInstance fails.
		notaMaxValue = Float.parseFloat(c.getString("notaMaxValue", "0"));
		hotelTaxePercent = Float.parseFloat(c.getString("hotelTaxePercent", "0"));
		contaExportDir = c.getString("contaExportDir", "export");
		hotelApplyTaxInDay = c.getString("hotelApplyTaxInDay", "");
		hotelCategorieMasa = c.getString("hotelCategorieMasa", "");
		hotelSectieTarife = c.getString("hotelSectieTarife", "");
		zPrintSalesSectiiFilter = c.getString("zPrintSalesSectiiFilter", "");
	}

	/**
	 * The default is passed as the text true or false; trim lets a stored value such as "true "
	 * still count, and any other text gives false.
	 */
	private static boolean bool(Config c, String key, boolean dflt) {
		return Boolean.parseBoolean(c.getString(key, "" + dflt).trim());
	}
}
