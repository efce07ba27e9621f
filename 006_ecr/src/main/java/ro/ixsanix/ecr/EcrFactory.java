/*
 * Turns a model name into a configured cash register. The name is matched case-insensitively
 * against a fixed list, then the class is loaded reflectively under ro.ixsanix.ecr and configured
 * from a properties file in conf/ecr. The loaded properties are cached in a static field. Only the
 * first successful load reads a file, and later calls reuse it whatever model they ask for.
 */
package ro.ixsanix.ecr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import ro.ixsanix.utils.Logger;

public class EcrFactory {

	public static Properties launcherProperties = null;
	
	/**
	 * Each entry is a class path below ro.ixsanix.ecr; "aclas.Generic", for example, loads
	 * ro.ixsanix.ecr.aclas.Generic.
	 */
	private static String[] models={
		"datecs.Generic",
		"aclas.Generic",
		"datecs.NativeDP50",
		"datecs.Fprint",
		"client.Generic",
		"sapel.Generic",
		"total.Generic",
		"activa.Generic",
		"elcom.Generic",
		"elcom2.Generic",
		"orgtech.Generic",
		"elka.Generic",
		"partner.Generic",
		"optimus.Generic",
		"optimus.TangoDrv",
		"eltrade.Generic",
		"euro.Generic",
		"carat.Prima",
		"mercury.Generic",
		"chd.Generic",
		"rompos.Generic",
		"cashprn.Generic",
		"xkube.Generic",
		"optima.Generic"
	};
		
	/**
	 * Returns null for a null model. Matching ignores case, but the config file path uses
	 * modelString exactly as given. An unknown name is logged, Class.forName then fails on
	 * "ro.ixsanix.ecr.null", and null is returned.
	 */
	public static AbstractCashRegister buildEcr(String modelString, boolean licenseRequired) throws RuntimeException{
		if (modelString==null)
			return null;
		AbstractCashRegister register = null;
		
		String modelValue = null;
		String allModelsString = "";
		for (int i = 0; i < models.length; i++) {
			String model = models[i];
			if (model.equalsIgnoreCase(modelString))
				modelValue = model;
			allModelsString+=model+",";
		}
		if (modelValue==null)
			Logger.logException("EcrFactory", new RuntimeException("Modelul cerut nu este disponibil."+
					" Va rugam incercati unul dintre : "+ allModelsString));
		if (launcherProperties==null)
		{
			// For "aclas.Generic" this is conf/ecr/aclas.Generic.properties, built with the
			// platform separator. A failed load is only logged and leaves launcherProperties null.
			String configFilePath="conf"+File.separator+"ecr"+File.separator+modelString+".properties";
			Properties tmp;
			try {
				tmp = new Properties();
				tmp.load(new FileInputStream(configFilePath));
				launcherProperties=tmp;
			} catch (IOException e) {
				Logger.logException("EcrFactory", new RuntimeException("Fisierul "+configFilePath+
						" este necesar. Contactati suportul tehnic"));
			}
		}
		String classParent="ro.ixsanix.ecr";
		try {
			// The steps run in order: configuration, then the license flag, then finishInitialize,
			// which for aclas.Generic starts its serial thread. Because register is assigned right
			// after instantiation, an exception in a later step is logged and the partly set up
			// instance is still returned.
			register = (AbstractCashRegister) Class.forName(classParent+"."+modelValue).newInstance();
			register.buildConfiguration(launcherProperties);
			register.setLicenseRequired(licenseRequired);
			register.finishInitialize();
		} catch (ClassNotFoundException e) {
			Logger.logException("EcrFactory", e);
		} catch (InstantiationException e) {
			Logger.logException("EcrFactory", e);
		} catch (IllegalAccessException e) {
			Logger.logException("EcrFactory", e);
		} catch (RuntimeException e) {
			Logger.logException("EcrFactory", e);
		}
		return register;
	}
	
}
