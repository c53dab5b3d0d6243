// Stand-in for the printer SDK's service interface: only the calls that PrinterSunmi makes.
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

/**
 * Unlike the SDK's AIDL interface, this does not extend IInterface.
 */
public interface SunmiPrinterService {

    String getServiceVersion() throws RemoteException;

    String getPrinterVersion() throws RemoteException;

    void printerInit(InnerResultCallback callback) throws RemoteException;

    void printerSelfChecking(InnerResultCallback callback) throws RemoteException;

    void lineWrap(int lines, InnerResultCallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, InnerResultCallback callback) throws RemoteException;

    void autoOutPaper(InnerResultCallback callback) throws RemoteException;

    int updatePrinterState() throws RemoteException;
}
