/*
 * Failure kinds a print call can report to IPrinterListener.onError.
 */
package br.com.talrezo.printer;

public enum PrinterError {

    ERROR, UNREADY, NO_PAPER, OVERHEAT
}
