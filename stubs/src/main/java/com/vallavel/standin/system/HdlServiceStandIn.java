/*
 * Stand-in for the panel firmware's "hdl" system service (a device service, not rebuilt here). Network getters are
 * computed from this machine (NetworkInterface, /proc/net/route, /etc/resolv.conf); identity, sensor, TOF and config
 * values come from hdl-service.properties (each key overridable by a system property of the same name). Device
 * actions are recorded in calls() and answered, never carried out on the host; state that later getters read
 * (screen on, TOF started, a static IP config until DHCP) is kept. Registered event listeners are kept, and
 * fireKeyEvent calls them as the firmware does for the knob.
 */
package com.vallavel.standin.system;

import android.os.IEventListener;
import android.os.IHdlSystemManagerService;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a Properties table, loaded once by the constructor, which rethrows a read failure as
 * IllegalStateException; each value getter prefers a system property of the same key over that
 * table. Actions append their text to a copy-on-write list; the boolean ones return true, and
 * setBrightness returns its argument. setStaticIP makes the IP, netmask, gateway and DNS getters
 * return its five strings until setDHCP clears them. readTofData gives -1 unless startTof was
 * called more recently than stopTof.
 */
public class HdlServiceStandIn extends IHdlSystemManagerService.Stub {
    private final Properties values = new Properties();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<IEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean screenOn = true;
    private boolean tofStarted;
    /** ip, netmask, gateway, dns1, dns2 while a static config is set; null under DHCP. */
    private String[] staticIp;

    public HdlServiceStandIn() {
        try (InputStream in = HdlServiceStandIn.class.getResourceAsStream("/hdl-service.properties")) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The actions received so far, each as "name(arg,...)". */
    public List<String> calls() {
        return calls;
    }

    /** Sends a key event to every registered listener, as the firmware does for the knob. */
    public void fireKeyEvent(int keyCode, int action) throws RemoteException {
        for (IEventListener listener : listeners) {
            listener.onKeyEvent(keyCode, action);
        }
    }

    private String value(String key) {
        return System.getProperty(key, values.getProperty(key));
    }

    private boolean record(String call) {
        calls.add(call);
        return true;
    }

    private NetworkInterface iface() throws SocketException {
        NetworkInterface named = NetworkInterface.getByName(value("hdl.service.iface"));
        if (named != null) {
            return named;
        }
        for (NetworkInterface each : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!each.isLoopback() && each.isUp()) {
                return each;
            }
        }
        return NetworkInterface.getByName("lo");
    }

    private InterfaceAddress ipv4() throws SocketException {
        for (InterfaceAddress address : iface().getInterfaceAddresses()) {
            if (address.getAddress() instanceof Inet4Address) {
                return address;
            }
        }
        return null;
    }

    private List<String> nameservers() {
        List<String> dns = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("/etc/resolv.conf"))) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length > 1 && parts[0].equals("nameserver")) {
                    dns.add(parts[1]);
                }
            }
        } catch (IOException e) {
            // no resolver file: no nameservers
        }
        return dns;
    }

    @Override
    public void updateTofCalibrateData(int storageId) {
        record("updateTofCalibrateData(" + storageId + ")");
    }

    @Override
    public void registerEventCallback(IEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterEventCallback(IEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setLcdBlackLight(boolean mode) {
        record("setLcdBlackLight(" + mode + ")");
    }

    @Override
    public boolean setWatchDog(boolean mode) {
        return record("setWatchDog(" + mode + ")");
    }

    @Override
    public boolean watchDogFeed() {
        return record("watchDogFeed()");
    }

    @Override
    public float readTemperatrue() {
        return Float.parseFloat(value("hdl.service.temperature"));
    }

    @Override
    public float readHumidity() {
        return Float.parseFloat(value("hdl.service.humidity"));
    }

    @Override
    public float readTemperatrueData() {
        return readTemperatrue();
    }

    @Override
    public float readHumidityData() {
        return readHumidity();
    }

    @Override
    public void setDateTime24hour(boolean on) {
        record("setDateTime24hour(" + on + ")");
    }

    @Override
    public int setBrightness(int value) {
        record("setBrightness(" + value + ")");
        return value;
    }

    @Override
    public String readSystemConfigInfo(int storageId) {
        return value("hdl.service.configInfo");
    }

    @Override
    public String getDeviceMac() throws RemoteException {
        return value("hdl.service.deviceMac");
    }

    @Override
    public String getDeviceSecret() {
        return value("hdl.service.deviceSecret");
    }

    @Override
    public boolean connectEthernet(String iface) {
        return record("connectEthernet(" + iface + ")");
    }

    @Override
    public boolean disconnectEthernet(String iface) {
        return record("disconnectEthernet(" + iface + ")");
    }

    @Override
    public int getEthernetLinkStatus() throws RemoteException {
        try {
            return iface().isUp() ? 1 : 0;
        } catch (SocketException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public String getMacAddress() throws RemoteException {
        try {
            byte[] mac = iface().getHardwareAddress();
            StringBuilder text = new StringBuilder();
            for (int i = 0; mac != null && i < mac.length; i++) {
                text.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i]));
            }
            return text.toString();
        } catch (SocketException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public String getIpAddress() throws RemoteException {
        if (staticIp != null) {
            return staticIp[0];
        }
        try {
            InterfaceAddress address = ipv4();
            return address == null ? "" : address.getAddress().getHostAddress();
        } catch (SocketException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public String getNetmask() throws RemoteException {
        if (staticIp != null) {
            return staticIp[1];
        }
        try {
            InterfaceAddress address = ipv4();
            if (address == null) {
                return "";
            }
            int mask = address.getNetworkPrefixLength() == 0 ? 0 : -1 << (32 - address.getNetworkPrefixLength());
            return (mask >>> 24) + "." + (mask >> 16 & 0xff) + "." + (mask >> 8 & 0xff) + "." + (mask & 0xff);
        } catch (SocketException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public String getGateway() throws RemoteException {
        if (staticIp != null) {
            return staticIp[2];
        }
        try {
            String name = iface().getName();
            for (String line : Files.readAllLines(Paths.get("/proc/net/route"))) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 2 && f[0].equals(name) && f[1].equals("00000000")) {
                    long gw = Long.parseLong(f[2], 16);
                    return (gw & 0xff) + "." + (gw >> 8 & 0xff) + "." + (gw >> 16 & 0xff) + "." + (gw >> 24 & 0xff);
                }
            }
            return "";
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public String getDns1() {
        if (staticIp != null) {
            return staticIp[3];
        }
        List<String> dns = nameservers();
        return dns.isEmpty() ? "" : dns.get(0);
    }

    @Override
    public String getDns2() {
        if (staticIp != null) {
            return staticIp[4];
        }
        List<String> dns = nameservers();
        return dns.size() < 2 ? "" : dns.get(1);
    }

    @Override
    public List<String> getDnsList() {
        if (staticIp != null) {
            return new ArrayList<>(List.of(staticIp[3], staticIp[4]));
        }
        return nameservers();
    }

    @Override
    public boolean startTof(int mode) {
        tofStarted = true;
        return record("startTof(" + mode + ")");
    }

    @Override
    public int readTofData() {
        return tofStarted ? Integer.parseInt(value("hdl.service.tofDistance")) : -1;
    }

    @Override
    public boolean stopTof() {
        tofStarted = false;
        return record("stopTof()");
    }

    @Override
    public void reboot() {
        record("reboot()");
    }

    @Override
    public void setRotation(String rotation) {
        record("setRotation(" + rotation + ")");
    }

    @Override
    public void goToSleep(String reason) {
        screenOn = false;
        record("goToSleep(" + reason + ")");
    }

    @Override
    public void wakeUp(String reason) {
        screenOn = true;
        record("wakeUp(" + reason + ")");
    }

    @Override
    public boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void setFilterPermissionPackageName(String packageName) {
        record("setFilterPermissionPackageName(" + packageName + ")");
    }

    @Override
    public String getOsVersion() {
        return value("hdl.service.osVersion");
    }

    @Override
    public void setNavigation(boolean on) {
        record("setNavigation(" + on + ")");
    }

    @Override
    public void setStatusBar(boolean on) {
        record("setStatusBar(" + on + ")");
    }

    @Override
    public boolean updateOta(String path) {
        return record("updateOta(" + path + ")");
    }

    @Override
    public boolean silentInstallApk(String filePath, String packageName, String activityName) {
        return record("silentInstallApk(" + filePath + "," + packageName + "," + activityName + ")");
    }

    @Override
    public boolean setDateTime(int year, int month, int day, int hour, int min, int second) {
        return record("setDateTime(" + year + "," + month + "," + day + "," + hour + "," + min + "," + second + ")");
    }

    @Override
    public boolean setSystemDate(int year, int month, int day) {
        return record("setSystemDate(" + year + "," + month + "," + day + ")");
    }

    @Override
    public boolean setSystemTime(int hour, int min, int second) {
        return record("setSystemTime(" + hour + "," + min + "," + second + ")");
    }

    @Override
    public void setSystemVolume(int value) {
        record("setSystemVolume(" + value + ")");
    }

    @Override
    public boolean setStaticIP(String ip, String netmask, String gateway, String dns1, String dns2) {
        staticIp = new String[]{ip, netmask, gateway, dns1, dns2};
        return record("setStaticIP(" + String.join(",", staticIp) + ")");
    }

    @Override
    public boolean setDHCP() {
        staticIp = null;
        return record("setDHCP()");
    }
}
