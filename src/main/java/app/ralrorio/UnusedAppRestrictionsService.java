/*
 * Server side of a one-call binder interface: Stub registers itself under DESCRIPTOR, and
 * onTransact answers descriptor queries and turns the first call code into registerCallback with
 * the callback read from the parcel, leaving every other code to Binder.
 */
package app.ralrorio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("unused")
public interface UnusedAppRestrictionsService extends IInterface {

    abstract class Stub extends Binder implements UnusedAppRestrictionsService {

        /**
         * attachInterface makes queryLocalInterface(DESCRIPTOR) on this binder return this object,
         * so same-process callers get it directly instead of a parcel path.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // User transaction codes must carry the DESCRIPTOR token, and
            // enforceInterface throws on a mismatch. INTERFACE_TRANSACTION lies outside this
            // range.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == FIRST_CALL_TRANSACTION) {
                // No reply is written, and a null binder in the parcel reaches registerCallback as
                // null.
                registerCallback(UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder()));
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void registerCallback(UnusedAppRestrictionsCallback unusedCallback);
}
