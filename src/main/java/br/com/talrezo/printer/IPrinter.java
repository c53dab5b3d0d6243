/*
 * Contract for printing text, HTML, images, symbol codes, a form feed and a status check. Every
 * call reports its outcome through the listener it is given, and that listener must not be null.
 */
package br.com.talrezo.printer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import br.com.talrezo.printer.enums.PrinterSymbolCode;

public interface IPrinter {

    void printLine(String line, @NonNull IPrinterListener listener);

    void printImage(Bitmap bitmap, @NonNull IPrinterListener listener);

    void printFormFeed(@NonNull IPrinterListener listener);

    void printHtml(String html, @NonNull IPrinterListener listener);

    void printStatus(@NonNull IPrinterListener listener);

    void printSymbolCode(String impCod, PrinterSymbolCode printerSymbolCode, @NonNull IPrinterListener listener);
}
