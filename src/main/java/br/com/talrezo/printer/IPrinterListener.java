/*
 * Receives one print call's outcome: success, or a PrinterError kind.
 */
package br.com.talrezo.printer;

public interface IPrinterListener {

    void onSuccess();

    void onError(PrinterError printerError);
}
