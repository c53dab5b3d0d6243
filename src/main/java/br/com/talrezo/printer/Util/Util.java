/*
 * Context-bound helpers: one appends timestamped lines to log.txt in the app's external files
 * directory. The others render plain text or HTML as black text on a white bitmap through draw,
 * which wraps the text with StaticLayout and sizes the bitmap to the text plus margins.
 */
package br.com.talrezo.printer.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;

public class Util {

    private final Context context;

    public Util(Context context) {

        this.context = context;
    }

    public void extractLogToFile(String module, String message) {

        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), "log.txt"), true)) {

            // withNano(0) drops fractional seconds, so a line reads timestamp, then [module], then
            // the message.
            writer.write(LocalDateTime.now().withNano(0) + " [" + module + "] " + message + "\n");
        } catch (IOException e) {

            // A failed write goes to logcat instead, tagged with module.
            Log.e(module, message, e);
        }
    }

    public Bitmap generatePrintBitmap(String text, int width, int margin, int fontSize) throws IOException {

        return draw(text, width, margin, fontSize);
    }

    public Bitmap generateBitmapHtml(String html, int width, int margin, int fontSize) {

        return draw(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), width, margin, fontSize);
    }

    private Bitmap draw(CharSequence text, int width, int margin, int fontSize) {

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        // The wrap width leaves a margin on each side: width 384 with margin 10 wraps text at 364.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width - 2 * margin).build();

        Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight() + 2 * margin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(margin, margin);
        layout.draw(canvas);
        return bitmap;
    }
}
