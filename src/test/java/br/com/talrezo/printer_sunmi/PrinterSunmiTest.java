/*
 * Robolectric tests of PrinterSunmi, run against the PrinterDevice stub bound as the printer
 * service. The test class is its own listener, so told collects outcomes in order, while the
 * stub's printed list and counters show what reached the device. Field initializers give each test
 * a fresh device and an already connected printer.
 */
package br.com.talrezo.printer_sunmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.RemoteException;

import br.com.talrezo.printer.IPrinterListener;
import br.com.talrezo.printer.PrinterError;
import br.com.talrezo.printer.enums.PrinterSymbolCode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.PrinterDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrinterSunmiTest implements IPrinterListener {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Holds one entry per callback: the string onSuccess or the PrinterError received.
     */
    private final List<Object> told = new ArrayList<>();
    private PrinterDevice device = new PrinterDevice();
    /**
     * This must come after device in the file, since field initializers run in order and connect
     * needs the device.
     */
    private PrinterSunmi printer = connect(application, device);

    static PrinterSunmi connect(Application application, PrinterDevice device) {

        // Robolectric returns device as the binder for bindService aimed at SERVICE; a later call
        // replaces it.
        shadowOf(application).setComponentNameAndServiceForBindService(InnerPrinterManager.SERVICE, device);
        PrinterSunmi printer = new PrinterSunmi(application);
        // The connection callback is posted to the main looper, so idling it here makes the
        // printer connected before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return printer;
    }

    static String log(Application application) throws Exception {

        return Files.readString(new File(application.getExternalFilesDir(null), "log.txt").toPath());
    }

    private static int[] pixels(Bitmap bitmap) {

        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Override
    public void onSuccess() {

        told.add("onSuccess");
    }

    @Override
    public void onError(PrinterError printerError) {

        told.add(printerError);
    }

    private void assertPrintedText() {

        assertEquals(List.of("onSuccess"), told);
        assertEquals(384, device.printed.get(0).getWidth());
        // pixel & 0xff is the blue channel; a value under 128, such as black's 0, proves some text
        // was drawn.
        assertTrue(Arrays.stream(pixels(device.printed.get(0))).anyMatch(pixel -> (pixel & 0xff) < 128));
        assertEquals(1, device.linesFed);
    }

    @Test
    public void connectLogsTheVersions() throws Exception {

        // The messages are matched verbatim, Portuguese wording and trailing newline included,
        // against the stub's fixed version strings.
        assertTrue(log(application).contains("[PrinterSunmi] Versão do serviço: service 1.0\n"));
        assertTrue(log(application).contains("[PrinterSunmi] Versão da impressora: printer 1.0\n"));
    }

    @Test
    public void printLine() {

        printer.printLine("Total R$ 10,00", this);
        assertPrintedText();
    }

    @Test
    public void printHtml() {

        printer.printHtml("<b>Total</b><br>R$ 10,00", this);
        assertPrintedText();
    }

    @Test
    public void printSymbolCodeDecodesBack() throws Exception {

        printer.printSymbolCode("https://example.com/?id=42", PrinterSymbolCode.QR_CODE, this);
        Bitmap qr = device.printed.get(0);
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels(qr));
        // Decoding the printed bitmap back checks the whole encode-and-print path, not just that
        // something was printed.
        assertEquals("https://example.com/?id=42", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void printImage() {

        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        printer.printImage(image, this);
        // assertSame requires the very same object, so the bitmap must reach the device unscaled
        // and uncopied.
        assertSame(image, device.printed.get(0));
    }

    @Test
    public void printFormFeed() {

        printer.printFormFeed(this);
        assertEquals(1, device.paperOuts);
    }

    @Test
    public void printerAsItsOwnListenerLogs() throws Exception {

        printer.printStatus(printer);
        // One line from checkStatus, one from PrinterSunmi.onSuccess.
        assertEquals(3, log(application).split("\\[onSuccess]").length);
    }

    @Test
    public void printStatusMapsEachState() {

        // There are six states but five expected outcomes, so the assertion needs one of 3 and 10
        // to give no callback and the other to give ERROR.
        for (int state : new int[] {1, 2, 4, 5, 3, 10}) {

            device.state = state;
            printer.printStatus(this);
        }
        assertEquals(List.of("onSuccess", PrinterError.UNREADY, PrinterError.NO_PAPER, PrinterError.OVERHEAT, PrinterError.ERROR), told);
    }

    @Test
    public void failuresReachTheListener() {

        // The looper is not idled, so the bind has not completed, and printing on the unconnected
        // printer must give ERROR.
        new PrinterSunmi(application).printLine("x", this);
        // Empty content cannot be encoded as a QR code, so this must also end in ERROR.
        printer.printSymbolCode("", PrinterSymbolCode.QR_CODE, this);
        printer = connect(application, new PrinterDevice() {

            @Override
            public int updatePrinterState() throws RemoteException {

                throw new RemoteException();
            }
        });
        // With the state query throwing, both a print and a status check must give ERROR.
        printer.printLine("x", this);
        printer.printStatus(this);
        assertEquals(Collections.nCopies(4, PrinterError.ERROR), told);
    }
}
