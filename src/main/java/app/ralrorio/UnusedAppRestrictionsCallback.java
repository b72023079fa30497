/*
 * Gives a typed view of a callback binder: asInterface hands back the object registered under
 * DESCRIPTOR when the binder is local, and otherwise wraps the binder in a Proxy whose only
 * behaviour is returning it from asBinder.
 */
package app.ralrorio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface UnusedAppRestrictionsCallback extends IInterface {

    abstract class Stub extends Binder implements UnusedAppRestrictionsCallback {

        @SuppressWarnings("unused")
        public static class Proxy implements UnusedAppRestrictionsCallback {
            public IBinder binder;

            public Proxy(IBinder iBinder) {
                binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }

        /**
         * A null binder yields null, and a binder whose local interface is missing or of another
         * type gets a new Proxy.
         */
        public static UnusedAppRestrictionsCallback asInterface(IBinder iBinder) {
            IInterface inf;

            if (iBinder == null) {
                return null;
            }
            inf = iBinder.queryLocalInterface(DESCRIPTOR);
            if (inf == null || !(inf instanceof UnusedAppRestrictionsCallback)) {
                return new Proxy(iBinder);
            }
            return (UnusedAppRestrictionsCallback) inf;
        }
    }

    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');
}
