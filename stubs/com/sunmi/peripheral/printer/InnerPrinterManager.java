// Stand-in for the printer SDK's binder: binds to SERVICE and hands the bound printer service on.
package com.sunmi.peripheral.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class InnerPrinterManager {

    public static final ComponentName SERVICE = new ComponentName("com.sunmi.peripheral.printer", ".PrinterDevice");

    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {

        return INSTANCE;
    }

    public void bindService(Context context, InnerPrinterCallback callback) {

        context.bindService(new Intent().setComponent(SERVICE), new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                // The binder itself is cast, so only an in-process service fits; the SDK converts
                // it through asInterface.
                callback.onConnected((SunmiPrinterService) service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

                callback.onDisconnected();
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
