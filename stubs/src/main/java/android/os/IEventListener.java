/*
 * Stand-in for the panel firmware's binder interface IEventListener (an AIDL interface of the device's framework,
 * not published anywhere). Written from its callers in HdlSystemManager and the knob adapters; on a panel the
 * firmware's own class is used. The binder is always local here, so there is no Proxy and no onTransact.
 */
package android.os;

public interface IEventListener extends IInterface {

    void onKeyEvent(int keyCode, int action) throws RemoteException;

    abstract class Stub extends Binder implements IEventListener {
        private static final String DESCRIPTOR = "android.os.IEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IEventListener) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
