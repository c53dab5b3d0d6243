/*
 * Runs PrinterSunmi against the PrinterDevice stub as a manual demo driven by system properties.
 * Each of line, html, qr, barcode and image that is set starts one job, and a form feed and a
 * status check always follow. Every bitmap the stub received is saved as a PNG, and the listener
 * outcomes, device counters and log file are printed.
 */
package br.com.talrezo.printer_sunmi;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.com.talrezo.printer.IPrinterListener;
import br.com.talrezo.printer.PrinterError;
import br.com.talrezo.printer.enums.PrinterSymbolCode;

import com.sunmi.peripheral.printer.PrinterDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** The app's part, run as the README shows. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSunmiExample {

    @Test
    public void run() throws Exception {

        Application application = RuntimeEnvironment.getApplication();
        PrinterDevice device = new PrinterDevice();
        PrinterSunmi printer = PrinterSunmiTest.connect(application, device);

        if (arg("state") != null) {

            // Sets what the stub's updatePrinterState returns; in PrinterSunmiTest, 1 gives
            // success and 2, 4 and 5 give UNREADY, NO_PAPER and OVERHEAT.
            device.state = Integer.parseInt(arg("state"));
        }
        if (arg("line") != null) {

            printer.printLine(arg("line"), told("printLine"));
        }
        if (arg("html") != null) {

            printer.printHtml(arg("html"), told("printHtml"));
        }
        if (arg("qr") != null) {

            printer.printSymbolCode(arg("qr"), PrinterSymbolCode.QR_CODE, told("printSymbolCode QR_CODE"));
        }
        if (arg("barcode") != null) {

            printer.printSymbolCode(arg("barcode"), PrinterSymbolCode.BARCODE, told("printSymbolCode BARCODE"));
        }
        if (arg("image") != null) {

            // decodeFile gives null for a missing or unreadable file, and that null is passed on
            // to the printer as it is.
            printer.printImage(BitmapFactory.decodeFile(arg("image")), told("printImage"));
        }
        printer.printFormFeed(told("printFormFeed"));
        printer.printStatus(told("printStatus"));

        for (int n = 1; n <= device.printed.size(); n++) {

            // The path is relative to the working directory, and the target folder must already
            // exist or the stream cannot be opened. Pages are numbered from 1 in print order.
            try (FileOutputStream out = new FileOutputStream("target/paper-" + n + ".png")) {

                device.printed.get(n - 1).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("Lines fed: " + device.linesFed + ", paper put out: " + device.paperOuts + ", pages: " + device.printed.size());
        System.out.print(PrinterSunmiTest.log(application));
    }

    private static String arg(String name) {

        return System.getProperty(name);
    }

    private static IPrinterListener told(String job) {

        return new IPrinterListener() {

            @Override
            public void onSuccess() {

                System.out.println(job + ": onSuccess");
            }

            @Override
            public void onError(PrinterError printerError) {

                System.out.println(job + ": onError " + printerError);
            }
        };
    }
}
