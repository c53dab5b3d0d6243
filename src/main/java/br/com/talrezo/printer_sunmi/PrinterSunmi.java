/*
 * Adapts the shared printer interface to the Sunmi built-in printer service. The constructor binds
 * the service asynchronously, and once onConnected stores the service handle, each print method
 * submits a bitmap or a paper feed with the shared result callback, then polls the printer state
 * and reports that state to the caller's listener. A call made before the connection arrives fails
 * through requirePrinter with a RemoteException, which the method logs and reports as
 * PrinterError.ERROR. All logging goes to the Util file logger created when connecting.
 */
package br.com.talrezo.printer_sunmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import br.com.talrezo.printer.IPrinter;
import br.com.talrezo.printer.IPrinterListener;
import br.com.talrezo.printer.PrinterError;
import br.com.talrezo.printer.Util.SymbolCodeUtil;
import br.com.talrezo.printer.Util.Util;
import br.com.talrezo.printer.enums.PrinterSymbolCode;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.io.IOException;

public class PrinterSunmi implements IPrinter, IPrinterListener {

    /**
     * Tag that prefixes every log entry written by this class.
     */
    private final String MODULE_NAME = "PrinterSunmi";

    private Util util;
    /**
     * Set only by onConnected; while it is null, requirePrinter rejects every printer call.
     */
    private SunmiPrinterService printer;

    /**
     * Width in pixels of the rendered bitmaps, passed with the margin and font size to the Util
     * rendering helpers.
     */
    private static final int RECEIPT_WIDTH = 384;
    private static final int FONT_SIZE = 15;
    private static final int TEXT_MARGIN = 10;

    public PrinterSunmi(Context context) {

        // Binding completes later through innerPrinterCallback, so the printer field is still null
        // when the constructor returns.
        connectPrinterService(context);
    }

    public void connectPrinterService(Context context) {

        // Created before binding because both the connection callback and the catch block below
        // log through it.
        util = new Util(context);

        try {

            // bindService returns before the connection exists; a failure here is only logged, so
            // construction still succeeds and later calls report ERROR.
            InnerPrinterManager.getInstance().bindService(context, innerPrinterCallback);
        } catch (Exception e) {

            util.extractLogToFile(MODULE_NAME, "Erro ao conectar ao serviço de impressão!");
            util.extractLogToFile(MODULE_NAME, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this callback already exists
     * when connectPrinterService passes it to bindService.
     */
    private final InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
        @Override
        protected void onConnected(SunmiPrinterService service) {

            util.extractLogToFile(MODULE_NAME, "Serviço de impressão conectado!");

            printer = service;

            try {

                util.extractLogToFile(MODULE_NAME, "Versão do serviço: " + printer.getServiceVersion());
                util.extractLogToFile(MODULE_NAME, "Versão da impressora: " + printer.getPrinterVersion());

                // Initialises the printer and runs its self-check with null callbacks, so neither
                // result is reported anywhere.
                printer.printerInit(null);
                printer.printerSelfChecking(null);
            } catch (RemoteException e) {

                // The service was already stored above, so a failure while reading versions or
                // initialising only gets logged and later print calls still use it.
                logException(e);
            }
        }

        @Override
        protected void onDisconnected() {

            util.extractLogToFile(MODULE_NAME, "Serviço de impressão desconectado!");
        }
    };

    /**
     * Shared by every print request; it only logs results, except that each completed run also
     * feeds one blank line.
     */
    private final InnerResultCallback resultCallback = new InnerResultCallback() {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {

            util.extractLogToFile(MODULE_NAME, "[" + "onRunResult" + "]");

            // Passing null rather than this callback keeps the line wrap from triggering
            // onRunResult again.
            printer.lineWrap(1, null);
        }

        @Override
        public void onReturnString(String result) {

            util.extractLogToFile(MODULE_NAME, "[" + "onReturnString" + "] " + result);
        }

        @Override
        public void onRaiseException(int code, String msg) {

            util.extractLogToFile(MODULE_NAME, "[" + "onRaiseException" + "] " + msg);
        }

        @Override
        public void onPrintResult(int code, String msg) {

            util.extractLogToFile(MODULE_NAME, "[" + "onPrintResult" + "] " + "code: " + code + " msg: " + msg);
        }
    };

    @Override
    public void printLine(String line, @NonNull IPrinterListener listener) {

        util.extractLogToFile(MODULE_NAME, "[" + "printLine" + "]");

        try {

            // The IOException in the catch below can only come from this rendering step, since the
            // service calls throw RemoteException.
            Bitmap receipt = util.generatePrintBitmap(line, RECEIPT_WIDTH, TEXT_MARGIN, FONT_SIZE);
            requirePrinter().printBitmap(receipt, resultCallback);
            // The listener outcome comes from this state poll made right after submitting, not
            // from resultCallback.
            checkStatus(listener);
        } catch (IOException | RemoteException e) {

            logException(e);
            listener.onError(PrinterError.ERROR);
        }
    }

    @Override
    public void printImage(Bitmap bitmap, @NonNull IPrinterListener listener) {

        util.extractLogToFile(MODULE_NAME, "[" + "printImage" + "]");

        try {

            requirePrinter().printBitmap(bitmap, resultCallback);
            checkStatus(listener);
        } catch (RemoteException e) {

            logException(e);
            listener.onError(PrinterError.ERROR);
        }
    }

    @Override
    public void printFormFeed(@NonNull IPrinterListener listener) {

        util.extractLogToFile(MODULE_NAME, "[" + "printFormFeed" + "]");

        try {

            // Feeds paper out through the service; the status check afterwards decides what the
            // listener hears.
            requirePrinter().autoOutPaper(resultCallback);
            checkStatus(listener);
        } catch (RemoteException e) {

            logException(e);
            listener.onError(PrinterError.ERROR);
        }
    }

    @Override
    public void printHtml(String html, @NonNull IPrinterListener listener) {

        util.extractLogToFile(MODULE_NAME, "[" + "printHtml" + "]");

        try {
            // Only RemoteException is caught here, so an unchecked exception from HTML rendering
            // propagates to the caller instead of reaching the listener.
            Bitmap receiptHtml = util.generateBitmapHtml(html, RECEIPT_WIDTH, TEXT_MARGIN, FONT_SIZE);
            requirePrinter().printBitmap(receiptHtml, resultCallback);
            checkStatus(listener);
        } catch (RemoteException e) {

            logException(e);
            listener.onError(PrinterError.ERROR);
        }
    }

    @Override
    public void printStatus(@NonNull IPrinterListener listener) {

        util.extractLogToFile(MODULE_NAME, "[" + "printStatus" + "]");

        try {

            // Reports the current printer state without printing anything.
            checkStatus(listener);
        } catch (RemoteException e) {

            logException(e);
            listener.onError(PrinterError.ERROR);
        }
    }

    @Override
    public void printSymbolCode(String impCod, PrinterSymbolCode printerSymbolCode, @NonNull IPrinterListener listener) {

        util.extractLogToFile(MODULE_NAME, "[" + "printSymbolCode" + "]");

        try {

            SymbolCodeUtil symbolCodeUtil = new SymbolCodeUtil();
            // If symbol creation rejects the content or type with IllegalArgumentException, the
            // catch below turns it into ERROR for the listener.
            Bitmap bitmap = symbolCodeUtil.createSymbolCode(impCod, printerSymbolCode);

            requirePrinter().printBitmap(bitmap, resultCallback);
            checkStatus(listener);
        } catch (RemoteException | IllegalArgumentException e) {

            logException(e);
            listener.onError(PrinterError.ERROR);
        }
    }


    /**
     * These listener methods only log, which lets this object itself be passed wherever an
     * IPrinterListener is needed.
     */
    @Override
    public void onSuccess() {

        util.extractLogToFile(MODULE_NAME, "[" + "onSuccess" + "]");
    }

    @Override
    public void onError(PrinterError printerError) {

        util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " PrintError: " + printerError);
    }

    private void logException(Exception exception) {

        util.extractLogToFile(MODULE_NAME, "[" + "Exception" + "]" + exception.getMessage());
    }

    /**
     * Signals a missing connection as RemoteException so each caller's existing catch logs it and
     * reports ERROR.
     */
    private SunmiPrinterService requirePrinter() throws RemoteException {

        if (printer == null) {

            throw new RemoteException("Serviço de impressão não conectado!");
        }
        return printer;
    }

    /**
     * Maps updatePrinterState codes to listener calls: only 1 gives onSuccess, 2 gives UNREADY, 4
     * NO_PAPER and 5 OVERHEAT, while 3, 6 to 9, 505 and 507 all become ERROR with distinct log
     * text. For example, a returned 4 calls onError(NO_PAPER). Any other code matches no case, so
     * the listener receives neither callback.
     */
    private void checkStatus(@NonNull IPrinterListener listener) throws RemoteException {

        util.extractLogToFile(MODULE_NAME, "[" + "checkStatus" + "]");

        switch (requirePrinter().updatePrinterState()) {

            case 1:
                listener.onSuccess();
                util.extractLogToFile(MODULE_NAME, "[" + "onSuccess" + "]");
                break;
            case 2:
                listener.onError(PrinterError.UNREADY);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Printer is under preparation");
                break;
            case 3:
                listener.onError(PrinterError.ERROR);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Communication abnormal");
                break;
            case 4:
                listener.onError(PrinterError.NO_PAPER);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Printer out of paper");
                break;
            case 5:
                listener.onError(PrinterError.OVERHEAT);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Printer is overheated");
                break;
            case 6:
                listener.onError(PrinterError.ERROR);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Cover is open");
                break;
            case 7:
                listener.onError(PrinterError.ERROR);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Cutter error");
                break;
            case 8:
                listener.onError(PrinterError.ERROR);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Cutter recovered");
                break;
            case 9:
                listener.onError(PrinterError.ERROR);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Black mark not detected");
                break;
            case 505:
                listener.onError(PrinterError.ERROR);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Printer not detected");
                break;
            case 507:
                listener.onError(PrinterError.ERROR);
                util.extractLogToFile(MODULE_NAME, "[" + "onError" + "]" + " Sunmi: Printer firmware failed");
                break;
        }
    }
}
