// Stand-in for the printer device and its service: keeps what it printed, fed and put out, and
// reports each finished job to a non-null callback with onRunResult(true).
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class PrinterDevice extends Binder implements SunmiPrinterService {

    public final List<Bitmap> printed = new ArrayList<>();
    public int linesFed;
    public int paperOuts;
    public int state = 1;

    @Override
    public String getServiceVersion() {

        return "service 1.0";
    }

    @Override
    public String getPrinterVersion() {

        return "printer 1.0";
    }

    @Override
    public void printerInit(InnerResultCallback callback) throws RemoteException {

        // This only reports success; the SDK's printerInit resets the printer's print settings.
        done(callback);
    }

    @Override
    public void printerSelfChecking(InnerResultCallback callback) throws RemoteException {

        // Unlike the SDK's call, this prints no self-check page.
        done(callback);
    }

    @Override
    public void lineWrap(int lines, InnerResultCallback callback) throws RemoteException {

        linesFed += lines;
        done(callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, InnerResultCallback callback) throws RemoteException {

        printed.add(bitmap);
        done(callback);
    }

    @Override
    public void autoOutPaper(InnerResultCallback callback) throws RemoteException {

        paperOuts++;
        done(callback);
    }

    @Override
    public int updatePrinterState() throws RemoteException {

        return state;
    }

    private void done(InnerResultCallback callback) throws RemoteException {

        if (callback != null) {

            callback.onRunResult(true);
        }
    }
}
