/*
 * Reads the device's advertising id by binding to the Google Play services advertising-id service
 * and making one raw Binder call on it. getAdvertisingIdInfo only wraps the application context,
 * and all the work happens in getId. getId binds, waits on a one-slot queue that the connection
 * callback fills, sends the request, and unbinds once the bind has succeeded. Android delivers
 * onServiceConnected on the main thread, so a getId call made from that thread would wait out its
 * full timeout and then fail.
 */
package com.pribezo.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' advertising-id service. Blocks, so it is
 * called off the main thread (DeviceInfo.init).
 */
public class AlienScreenServices {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
        // The application context keeps the binding independent of any activity that asks for the
        // id.
        return new AdvertisingIdInfo(context.getApplicationContext());
    }

    public static final class AdvertisingIdInfo {
        private final Context context;

        AdvertisingIdInfo(Context context) {
            this.context = context;
        }

        /**
         * Binds to the service, reads the id over its first transaction and unbinds. Throws when
         * the service can't be bound or does not answer within 10 seconds.
         */
        public String getId() throws Exception {
            // With capacity one, only the first binder offered is kept; offer returns false for
            // any later one.
            final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    binders.offer(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            Intent intent = new Intent(ACTION).setPackage(PACKAGE);
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IOException("Advertising id service can't be bound");
            }
            try {
                // Returns null if 10 seconds pass without onServiceConnected queuing a binder.
                IBinder binder = binders.poll(10, TimeUnit.SECONDS);
                if (binder == null) {
                    throw new IOException("Advertising id service did not answer");
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The service rejects the call unless this interface token matches its
                    // descriptor; readException then rethrows any exception the service wrote
                    // ahead of the id string.
                    data.writeInterfaceToken(DESCRIPTOR);
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            } finally {
                // This also runs on the timeout and error paths; a failed bindService has already
                // thrown and never gets here.
                context.unbindService(connection);
            }
        }
    }
}
