/*
 * Sends a PDF file to the first print service that accepts PDF input streams with a one-copy
 * request. Every failure is caught and its stack trace printed, including having no such printer
 * or an unreadable path, so callers never receive an exception.
 */
package ro.ixsanix.timeflow.utils.myUtils;

import java.io.FileInputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

public final class PdfPrinter
{
    public static void printPdf(String pdfPath){
        try{
            PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
            printRequestAttributeSet.add(new Copies(1));

            // Only services that accept both the PDF stream flavor and the one-copy attribute are
            // returned.
            PrintService printServices[] = PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.PDF, printRequestAttributeSet);
            if ( printServices.length == 0){
                throw new RuntimeException("No printer services available for PDF.");
            }
            // The first matching service is used, which is not necessarily the system default
            // printer.
            PrintService printService = printServices[0];
            System.out.println("Printing to " + printService);
            DocPrintJob docPrintJob = printService.createPrintJob();
            FileInputStream fis = new FileInputStream(pdfPath);
            Doc pdfHelper = new SimpleDoc(fis, DocFlavor.INPUT_STREAM.PDF, null);
            // The job gets null attributes, so the Copies request only affects which services the
            // lookup finds.
            docPrintJob.print(pdfHelper, null);
            fis.close();
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
}
