/*
 * Starts the terminal application. main allows only one running instance, requires a directory
 * argument, and sets Config3.currentDir and the Logger. The constructor then builds the SWT
 * display and the parent shell, opens the locations panel and runs the event loop until the shell
 * closes.
 */
package ro.ixsanix.vp_pda.v4;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import ro.ixsanix.pda_utils.PdaUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.Validators;

public class Main3 {

    private Shell parentShell;

    public Main3(final String activeti) {
        final Display display = new Display();
        final int close = Config3.closeMode ? SWT.CLOSE : 0;
        parentShell = new Shell(display, close);
        parentShell.setText(activeti);

        new LocationsPanel(parentShell, PdaLogic3.getInstance());

        parentShell.pack();
        parentShell.setBounds(0, Config3.startY, 240, Config3.dY);
        parentShell.open();

        // Standard SWT loop; once it returns, the display is disposed and the application ends.
        while (!parentShell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        display.dispose();

    }

    public static void main(final String[] args) {
        System.out.println("Pornim aplicatia");
        final String activeti = "pos-terminal.example";
        // If a shell with this title is already running, it is brought forward and this process
        // exits; if showing it fails, startup goes on with a new instance.
        if (PdaUtils.isShellRunning(activeti)) {
            System.out.println("Aplicatie deja pornita, activez aplicatia.");
            if (PdaUtils.showShell(activeti)) {
                System.exit(0);
            } else {
                System.out.println("Daca aplicatia nu porneste restartati pda-ul.");
            }
        }
        System.out.println("Instantiem aplicatie noua");
        final String currentDir = args.length > 0 ? args[0] : null;
        if (currentDir == null || !Validators.correctString(currentDir)) {
            System.out.println("Director curent neprecizat.");
            System.out.println("Verificati parametrii de pornire");
            System.out.println("Opresc pornirea aplicatiei");
            // Exit status 1 marks a missing or rejected directory argument.
            System.exit(1);
        }
        Config3.currentDir = currentDir;

        Logger.getInstance(5, currentDir + File.separator + "pda.txt");
        new Main3(activeti);
    }

}
