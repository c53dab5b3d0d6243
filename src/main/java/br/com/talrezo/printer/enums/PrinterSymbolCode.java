/*
 * Symbol code kinds; SymbolCodeUtil encodes any value other than QR_CODE as Code 128.
 */
package br.com.talrezo.printer.enums;

public enum PrinterSymbolCode {

    QR_CODE, BARCODE
}
