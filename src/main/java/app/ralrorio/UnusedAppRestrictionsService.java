package app.ralrorio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("unused")
public interface UnusedAppRestrictionsService extends IInterface {

    abstract class Stub extends Binder implements UnusedAppRestrictionsService {

        public Stub() {
            // Registers this as the local implementation for DESCRIPTOR, so an in-process
            // asInterface returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String string = DESCRIPTOR;
            // Codes 1 to 0xffffff are user transactions and must carry the DESCRIPTOR token, and
            // enforceInterface throws on a mismatch. INTERFACE_TRANSACTION lies outside this
            // range.
            if (i >= 1 && i <= 0xffffff) {
                parcel.enforceInterface(string);
            }
            if (i == INTERFACE_TRANSACTION) {
                parcel2.writeString(string);
                return true;
            } else if (i == FIRST_CALL_TRANSACTION) {
                // A null strong binder becomes a null callback.
                registerCallback(UnusedAppRestrictionsCallback.Stub.asInterface(parcel.readStrongBinder()));
                return true;
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(i, parcel, parcel2, i2);
        }
    }

    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void registerCallback(UnusedAppRestrictionsCallback unusedCallback);
}
