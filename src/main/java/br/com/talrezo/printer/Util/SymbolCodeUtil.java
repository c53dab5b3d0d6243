/*
 * Builds a printable bitmap for a symbol code: ZXing encodes the content into a bit matrix, which
 * is copied cell by cell into an ARGB pixel array.
 */
package br.com.talrezo.printer.Util;

import android.graphics.Bitmap;
import android.graphics.Color;

import br.com.talrezo.printer.enums.PrinterSymbolCode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/** Encodes content as a QR code or a Code 128 bar code, black on white, at most 384 px wide. */
public class SymbolCodeUtil {

    public Bitmap createSymbolCode(String content, PrinterSymbolCode printerSymbolCode) {

        BitMatrix matrix;

        try {

            // Anything other than QR_CODE, null included, is encoded as Code 128.
            matrix = printerSymbolCode == PrinterSymbolCode.QR_CODE
                    ? new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300)
                    : new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, 384, 100);
        } catch (WriterException e) {

            // Encoding failures come out unchecked, so callers get IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

        // The size is read from the matrix, not taken as the requested 300 or 384.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {

            for (int x = 0; x < width; x++) {

                // The index is row-major: with width 300, cell (5, 2) lands at 605.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
