/*
 * Stand-in for the panel firmware's binder interface of the "hdl" system service (an AIDL interface of the device's
 * framework, not published anywhere). Written from the calls in android.app.HdlSystemManager: only the members it
 * calls. On a panel the firmware's own class is used. The binder is always local here, so there is no Proxy and no
 * onTransact; the descriptor is the interface's canonical name, under which Robolectric's
 * ShadowServiceManager.addBinderService attaches an implementation.
 */
package android.os;

import java.util.List;

public interface IHdlSystemManagerService extends IInterface {

    void updateTofCalibrateData(int storageId) throws RemoteException;

    void registerEventCallback(IEventListener listener) throws RemoteException;

    void unregisterEventCallback(IEventListener listener) throws RemoteException;

    void setLcdBlackLight(boolean mode) throws RemoteException;

    boolean setWatchDog(boolean mode) throws RemoteException;

    boolean watchDogFeed() throws RemoteException;

    float readTemperatrue() throws RemoteException;

    float readHumidity() throws RemoteException;

    float readTemperatrueData() throws RemoteException;

    float readHumidityData() throws RemoteException;

    void setDateTime24hour(boolean on) throws RemoteException;

    int setBrightness(int value) throws RemoteException;

    String readSystemConfigInfo(int storageId) throws RemoteException;

    String getDeviceMac() throws RemoteException;

    String getDeviceSecret() throws RemoteException;

    boolean connectEthernet(String iface) throws RemoteException;

    boolean disconnectEthernet(String iface) throws RemoteException;

    int getEthernetLinkStatus() throws RemoteException;

    String getMacAddress() throws RemoteException;

    String getIpAddress() throws RemoteException;

    String getNetmask() throws RemoteException;

    String getGateway() throws RemoteException;

    String getDns1() throws RemoteException;

    String getDns2() throws RemoteException;

    List<String> getDnsList() throws RemoteException;

    boolean startTof(int mode) throws RemoteException;

    int readTofData() throws RemoteException;

    boolean stopTof() throws RemoteException;

    void reboot() throws RemoteException;

    void setRotation(String rotation) throws RemoteException;

    void goToSleep(String reason) throws RemoteException;

    void wakeUp(String reason) throws RemoteException;

    boolean isScreenOn() throws RemoteException;

    void setFilterPermissionPackageName(String packageName) throws RemoteException;

    String getOsVersion() throws RemoteException;

    void setNavigation(boolean on) throws RemoteException;

    void setStatusBar(boolean on) throws RemoteException;

    boolean updateOta(String path) throws RemoteException;

    boolean silentInstallApk(String filePath, String packageName, String activityName) throws RemoteException;

    boolean setDateTime(int year, int month, int day, int hour, int min, int second) throws RemoteException;

    boolean setSystemDate(int year, int month, int day) throws RemoteException;

    boolean setSystemTime(int hour, int min, int second) throws RemoteException;

    void setSystemVolume(int value) throws RemoteException;

    boolean setStaticIP(String ip, String netmask, String gateway, String dns1, String dns2) throws RemoteException;

    boolean setDHCP() throws RemoteException;

    /**
     * Without an onTransact override, incoming transactions go to Binder's default handling, which
     * does not call these methods as an AIDL-generated Stub would.
     */
    abstract class Stub extends Binder implements IHdlSystemManagerService {
        private static final String DESCRIPTOR = "android.os.IHdlSystemManagerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHdlSystemManagerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Only an implementation attached in this process under DESCRIPTOR is returned; for
            // any other binder queryLocalInterface gives null, so this returns null, unlike an
            // AIDL-generated Stub, which wraps such a binder in a Proxy that sends each call as a
            // transaction.
            return (IHdlSystemManagerService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
