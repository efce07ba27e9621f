/*
 * Process-wide settings live in public static fields that other classes read directly, and they
 * keep their initial values until readConfiguration loads config.txt and overwrites them. Callers
 * must set currentDir first, because the file path is built from it.
 */
package ro.ixsanix.vp_pda.v4;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.Validators;

public class Config3 {
    
    public static int meseFontSize = 10;
    public static int meseRowSize = 30;
    
    public static int startY = 23;
    
    public static int dY = 297;
    
    public static int totalFontSize = 18;
    
    public static int selectorLinesPerPage = 7;
    public static int selectorItemsPerLine = 2;
    public static int selectorFontSize = 8;
    public static int locationsItemsPerLine;
    
    public static int preorderDx = 240;
    public static int preorderDy = 320;
    
    public static int notificationReadSeconds = 15;
    public static int notificationsAlertSeconds = 15;
    
    public static String currentDir;
    
    public static String url;
    
    public static boolean showIncasatButton ;
    public static boolean showNotaButton ;
    public static boolean showFiscalButton ;
    public static boolean decrementQuantity ;
    public static boolean playSound ;
    public static boolean closeMode;
    
    public static String serverIp;
    public static int serverPort;
    
    /**
     * Each key is parsed on its own with its own default. If config.txt cannot be opened or read,
     * the exception is logged and every field keeps its prior value.
     */
    public static void readConfiguration() {
        try {
            final Properties properties = new Properties();
            properties.load(new FileInputStream(currentDir + File.separator + "config.txt"));
            
            // url has no default, so an absent key leaves it null.
            url = properties.getProperty("url");
            // startY and dY fall back to 23 and 297 when absent; a present non-numeric value
            // throws NumberFormatException, which is not among the caught exceptions and so
            // reaches the caller.
            startY = Integer.parseInt(properties.getProperty("startY","23"));
            dY = Integer.parseInt(properties.getProperty("dY","297"));
            
            // The button and quantity flags are on only when the value parses to exactly 1; an
            // absent key, or one Validators.correctString rejects, leaves iValue at 0 and the flag
            // off.
            String value = properties.getProperty("showIncasatButton");
            int iValue = 0;
            if (Validators.correctString(value)) {
                iValue = Integer.parseInt(value);
            }
            Config3.showIncasatButton = iValue == 1;
            
            value = properties.getProperty("showNotaButton");
            iValue = 0;
            if (Validators.correctString(value)) {
                iValue = Integer.parseInt(value);
            }
            Config3.showNotaButton = iValue == 1;
            
            value = properties.getProperty("showFiscalButton");
            iValue = 0;
            if (Validators.correctString(value)) {
                iValue = Integer.parseInt(value);
            }
            Config3.showFiscalButton = iValue == 1;
            
            value = properties.getProperty("decrementQuantity");
            iValue = 0;
            if (Validators.correctString(value)) {
                iValue = Integer.parseInt(value);
            }
            Config3.decrementQuantity = iValue == 1;
            
            // Unlike the flags above, playSound defaults to on: iValue starts at 1 and is replaced
            // only by a value Validators.correctInteger accepts.
            value = properties.getProperty("playSound");
            iValue = 1;
            if (Validators.correctInteger(value)) {
                iValue = Integer.parseInt(value);
            }
            Config3.playSound = iValue == 1;

            value = properties.getProperty("notificationReadSeconds");
            iValue = 15;
            if (Validators.correctInteger(value)) {
                iValue = Integer.parseInt(value);
            }
            Config3.notificationReadSeconds = iValue;
            
            // The key read is notificationAlertSeconds, without the s, but it is stored in
            // notificationsAlertSeconds.
            value = properties.getProperty("notificationAlertSeconds");
            iValue = 15;
            if (Validators.correctInteger(value)) {
                iValue = Integer.parseInt(value);
            }
            Config3.notificationsAlertSeconds = iValue;
            
            value = properties.getProperty("closeMode");
            iValue = 0;
            if (Validators.correctInteger(value)) {
                iValue = Integer.parseInt(value);
            }
            Config3.closeMode = iValue == 1;
            
            Config3.serverIp = properties.getProperty("serverIp");
            // The "8091" fallback applies only when the key is absent; a present value that
            // correctInteger rejects leaves iValue at 0, so the port becomes 0.
            value = properties.getProperty("serverPort", "8091");
            iValue = 0;
            if (Validators.correctInteger(value)) {
                iValue = Integer.parseInt(value);
            }
            Config3.serverPort = iValue;
            
        } catch (FileNotFoundException e) {
            Logger.logException("Config3", e);
        } catch (IOException e) {
            Logger.logException("Config3", e);
        }
    }

}
