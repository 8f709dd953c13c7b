/*
 * Gives apps one object for device control, combining calls to a binder service registered as
 * "hdl" with direct reads and writes of kernel files for USB mode, microphone mute, kernel version
 * and RAM size. The constructor binds the service and then makes the device MAC and secret files
 * match the values the service reports. Each remote wrapper forwards to mHdlInterface only when it
 * is non-null, and catches RemoteException itself. On either path it returns a fixed value such as
 * false, -1, 0f, "0" or "" instead of a result. The local file helpers share readLine, which
 * creates a missing file, and writeToFile, which writes only to a file that already exists.
 */
package android.app;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IEventListener;
import android.os.IHdlSystemManagerService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.StatFs;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.util.Log;

import com.android.internal.util.Preconditions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HdlSystemManager {
       /**
        * Used by the storage helpers for getSystemService and Formatter.formatFileSize;
        * getTotalRam does not read it.
        */
       private Context context;
       public static final String TAG = "HdlSystemManager";
       /**
        * Stays null when the constructor finds no "hdl" service, so each remote wrapper tests it
        * before calling and otherwise returns its fixed value.
        */
       IHdlSystemManagerService mHdlInterface;
       private static final String FILENAME_PROC_VERSION = "/proc/version";
       private static final String WATCH_DOG = "/sys/class/watch_dog/enable";
       private static final String MIC_MUTE = "/sys/class/source10/dmic_mute";
       /**
        * These two files hold the device MAC and secret; the constructor reads them and overwrites
        * them with the service's values when they differ.
        */
       private static final String deviceMacPath = "/oem/hdlSystem/config/mac.sys";
       private static final String deviceSecretPath = "/oem/hdlSystem/config/secret.sys";

       /**
        * Sysfs node for the USB port mode, compared against and written with the three strings
        * below by setHostMode and setDeviceMode.
        */
       private static final String UsbModeFile = "/sys/devices/platform/fe8a0000.usb2-phy/otg_mode";
       private static final String HOST_MODE_STR = "host";
       private static final String OTG_MODE_STR = "otg";
       private static final String DEVICE_MODE_STR = "peripheral";
       /**
        * Passed unchanged to the service: this one to readSystemConfigInfo, SENSOR_STORAGE_ID to
        * updateTofCalibrateData; their meaning is not shown here.
        */
       private final int CRITAL_STORAGE_ID = 8;
       private final int SENSOR_STORAGE_ID = 6;

       /**
        * Binds to the "hdl" service. When it is not registered the constructor returns at once,
        * leaving mHdlInterface null, and the wrappers that test mHdlInterface fall back instead
        * of calling.
        */
       public HdlSystemManager(Context ctx) {

            Log.i(TAG, "Init start");
            context = ctx;
            // Returns null when no service is registered under "hdl", which is the case the early
            // return handles.
            IBinder b = ServiceManager.getService("hdl");
            if (b == null) {
                   Log.i(TAG,
                                "Unable to connect to rockchip audio setting service! - is it running yet?");
                    return ;
            }

            mHdlInterface = IHdlSystemManagerService.Stub.asInterface(b);
            try {
                // First remote call; if it or any later call in this block throws RemoteException,
                // the rest of the MAC and secret sync is skipped.
                mHdlInterface.updateTofCalibrateData(SENSOR_STORAGE_ID);
                // "Unavailable" survives only if readLine throws; a missing file is created by
                // readLine and read as "", which still lets the sync below run.
                String deviceMac = "Unavailable";
                String deviceSecret = "Unavailable";
                try {
                    deviceMac = readLine(deviceMacPath);
                } catch (IOException e) {
                    Log.e(TAG, "IO Exception when getting device mac ", e);
                }
                try {
                    deviceSecret = readLine(deviceSecretPath);
                } catch (IOException e) {
                    Log.e(TAG, "IO Exception when getting device secret", e);
                }
                // Sync only when both files were read, so a read failure on either file leaves
                // both files untouched.
                if (!deviceMac.equals("Unavailable") && !deviceSecret.equals("Unavailable")) {
                    // Its returned string is discarded; it is called before the two getters that
                    // supply the values compared below.
                    mHdlInterface.readSystemConfigInfo(CRITAL_STORAGE_ID);
                    String defaultDeviceMac = mHdlInterface.getDeviceMac();
                    String defaultDeviceSecret = mHdlInterface.getDeviceSecret();
                    // Rewrite only when the service gives a non-empty value that differs from the
                    // file. Example: a freshly created, empty mac.sys reads as "", the service
                    // returns "A1B2", so "A1B2" plus a line separator is written; next start
                    // readLine drops the terminator, reads "A1B2", and nothing is written.
                    if(defaultDeviceMac != null && defaultDeviceMac.length() != 0 && !deviceMac.equals(defaultDeviceMac))
                    {
                        Log.i(TAG, "Update deviceMac:" + defaultDeviceMac);
                        writeToFile(new File(deviceMacPath), defaultDeviceMac);
                    }
                    if (defaultDeviceSecret != null && defaultDeviceSecret.length() != 0 && !deviceSecret.equals(defaultDeviceSecret)) {
                        // Unlike the MAC branch, only the event is logged, not the value.
                        Log.i(TAG, "Update deviceSecret");
                        writeToFile(new File(deviceSecretPath), defaultDeviceSecret);
                    }
                }
            } catch (RemoteException e) {
                // Only logs; mHdlInterface stays set, so later wrappers still try the service.
                e.printStackTrace();
            }
       }

       /**
        * When the service is absent or the call fails, the listener is not registered and the
        * caller is not told.
        */
       public void registerEventListener(IEventListener ievent){
              try{
                  if(mHdlInterface != null)
                      mHdlInterface.registerEventCallback(ievent);
              }catch (RemoteException e){
                    // Ignore
              }
       }
       public void unregisterEventListener(IEventListener ievent){
               try{
                  if(mHdlInterface != null)
                      mHdlInterface.unregisterEventCallback(ievent);
              }catch (RemoteException e){
                    // Ignore
              }
       }

       /**
        * A fixed string in this class, not read from the device or the service.
        */
       public String getApiVersion(){
               return "1.0.7";
       }

       public String getFwVersion(){
                // Falls back to "1.0.0" when the persist.fw.version property is unset.
                return SystemProperties.get("persist.fw.version", "1.0.0");
       }

       public String getAndroidOsVersion() {
              return Build.VERSION.RELEASE;
       }

       public String getDeviceModel() {
                return Build.MODEL;
       }

       public String getKernelVersion() {
              // Yields "Unavailable" when /proc/version cannot be read or does not match the
              // expected layout.
              return getFormattedKernelVersion();
       }
       //hardware infomation
       public String getBuilderNumberDisplay() {

              return Build.DISPLAY;
        }

       public String getRunningMemory(){
                 // Total RAM rounded up to whole gigabytes, for example "2GB", or "0GB" on
                 // failure.
                 return getTotalRam(context);
       }

       public String getInternalStorageMemory(){
               // Total size of primary storage as a human-readable string with units.
               return getTotalInternalMemorySize(context);
       }

       public String getInternalFreeStorageMemory(){
               // Free space on the data partition, formatted the same way.
               return getSystemStorageFreeSize(context);
       }

       //back light
        public void setLcdBlackLight(boolean mode) {
                try{
                    // The call is skipped when no service is bound, and a remote failure is only
                    // logged.
                    if(mHdlInterface != null)
                                mHdlInterface.setLcdBlackLight(mode);
                }catch (RemoteException e){
                                e.printStackTrace();
                }

        }

       //watch dog
        public boolean setWatchDog(boolean mode){
                // false means no service, a remote failure or a false result from the service;
                // callers cannot tell these apart.
                try{
                      if(mHdlInterface != null)
                              return mHdlInterface.setWatchDog(mode);
                      return false;
                }catch (RemoteException e){
                                e.printStackTrace();
                                return false;
                }

        }
        public boolean watchDogFeed(){
                // Same three cases collapse into false here as in setWatchDog.
                try{
                      if(mHdlInterface != null)
                              return mHdlInterface.watchDogFeed();
                      return false;
                }catch (RemoteException e){
                                e.printStackTrace();
                                return false;
                }

        }
        //Temp
        public float readTemperatrue(){
                // 0f is returned when the service is absent or the call fails, so it cannot be
                // told apart from a real reading of zero.
                float temperatrue = 0f;
                try{
                      if(mHdlInterface != null)
                              temperatrue = mHdlInterface.readTemperatrue();
                }catch (RemoteException e){
                                e.printStackTrace();
               }
                return temperatrue;
        }
        //Humidity
        public float readHumidity(){
                // Same 0f fallback as readTemperatrue.
                float humidity = 0f;
                try{
                      if(mHdlInterface != null)
                              humidity = mHdlInterface.readHumidity();
                }catch (RemoteException e){
                                e.printStackTrace();
               }
              return humidity;
        }

        public float readTemperatrueData(){
                // Same fallback pattern, but calls the service's readTemperatrueData method.
                float temperatrue = 0f;
                try{
                      if(mHdlInterface != null)
                              temperatrue = mHdlInterface.readTemperatrueData();
                }catch (RemoteException e){
                                e.printStackTrace();
               }
                return temperatrue;
        }
        //Humidity
        public float readHumidityData(){
                // Same fallback pattern, but calls the service's readHumidityData method.
                float humidity = 0f;
                try{
                      if(mHdlInterface != null)
                              humidity = mHdlInterface.readHumidityData();
                }catch (RemoteException e){
                                e.printStackTrace();
               }
              return humidity;
        }


        public void setHostMode() {
                try {
                        // A missing node is created by readLine and read as "", which matches
                        // neither mode, so nothing is written.
                        String line = readLine(UsbModeFile);
                        // Writes "host" only from "otg" or "peripheral"; a node already reading
                        // "host", or any other value, is left as it is.
                        if(OTG_MODE_STR.equals(line) ||  DEVICE_MODE_STR.equals(line)) {
                             writeToFile(new File(UsbModeFile),HOST_MODE_STR);
                        }
                } catch (IOException e) {
                                Log.e(TAG, "IO Exception read use host mode status", e);

                }
        }

        public void setDeviceMode() {
                try {
                        String line = readLine(UsbModeFile);
                        // Only "host" is switched to "peripheral"; a node reading "otg" is left in
                        // otg mode.
                        if(HOST_MODE_STR.equals(line)) {
                                writeToFile(new File(UsbModeFile),DEVICE_MODE_STR);
                        }
                } catch (IOException e) {
                                Log.e(TAG, "IO Exception read device mode status", e);

                }
        }


        public void setMicEnable(boolean enable) {
               // The driver value is inverted: enabling the mic writes "0" (unmuted), disabling
               // writes "1"; writeToFile writes nothing when the node does not exist.
               if(enable) {
                   writeToFile(new File(MIC_MUTE),"0");
               }
               else {
                   writeToFile(new File(MIC_MUTE),"1");
               }
        }

        public boolean getMicEnable() {
                try {
                         // Reads the same mute node; any parsed value other than 1 counts as
                         // enabled, for example "0" returns true and "1" returns false.
                         String value = readLine(MIC_MUTE);
                         int micStatus = Integer.parseInt(value);
                         if(micStatus != 1) {   //1 is mic mute status in driver
                              return true;
                         }
                } catch(IOException e) {
                        // On a read error the mic is reported as disabled.
                        Log.e(TAG, "IO Exception when getting mic mute status", e);
                }
                return false;
        }

        //date and time
        public void setDateTime24hour(boolean on_off) {
                try{
                        if(mHdlInterface != null)
                                   mHdlInterface.setDateTime24hour(on_off);
                }catch (RemoteException e){
                         e.printStackTrace();
                }

        }

        /**
         * Returns the service's result, or -1 when the service is absent or the call fails.
         */
        public int setBrightness(int value) {
               try{
                       if(mHdlInterface != null)
                              return mHdlInterface.setBrightness(value);
                       return -1;
               }catch (RemoteException e){
                         e.printStackTrace();
                        return -1;
               }
        }

        public String readSystemConfigInfo(){
                try{
                     // "" when there is no service or the call fails; otherwise the service's
                     // string for CRITAL_STORAGE_ID.
                     if(mHdlInterface == null)
                                return "";
                     return mHdlInterface.readSystemConfigInfo(CRITAL_STORAGE_ID);
                }catch (RemoteException e){
                                e.printStackTrace();
                }
                return "";
        }

        public String getDeviceMac(){
                try{
                     // Returns this same fixed 16-character string both when there is no service
                     // and after a remote failure.
                     if(mHdlInterface == null)
                             return"0000000000000000";
                    return mHdlInterface.getDeviceMac();
                }catch (RemoteException e){
                            e.printStackTrace();
                }
                return "0000000000000000";
        }

        public String getDeviceSecret(){
                try{
                    // "" covers both the no-service and the remote-failure cases.
                    if(mHdlInterface == null)
                            return "";
                    return mHdlInterface.getDeviceSecret();
                }catch (RemoteException e){
                                e.printStackTrace();
                }
                return "";
        }

        public boolean connectEthernet(String interfaceName) {
           // A null name throws NullPointerException here, before the service check, so null is
           // reported even when no service is bound.
           Preconditions.checkNotNull(interfaceName, "iface cannot be null");
           try{
                if(mHdlInterface == null)
                    return false;
                return mHdlInterface.connectEthernet(interfaceName);
           }catch (RemoteException e){
                                e.printStackTrace();
                                return false;
            }
        }

        public boolean disconnectEthernet(String interfaceName) {
             // Same null check as connectEthernet, so null throws before the service check.
             Preconditions.checkNotNull(interfaceName, "iface cannot be null");
                try{
                    if(mHdlInterface == null)
                            return false;
                    return mHdlInterface.disconnectEthernet(interfaceName);
                }catch (RemoteException e){
                            e.printStackTrace();
                            return false;
                }
        }

        public int getEthernetLinkStatus(){
                try{
                    // -1 covers both no service and remote failure; in this method a remote
                    // failure is not even logged.
                    if(mHdlInterface == null)
                            return -1;
                    return mHdlInterface.getEthernetLinkStatus();
                }catch (RemoteException e){
                            return -1;
                }
        }

      public String getEthMacAddress() {
               try{
                  // Each Ethernet getter below returns "" when the service is absent or fails, so
                  // "" can also mean a missing value.
                  if(mHdlInterface == null)
                          return "";
                 return mHdlInterface.getMacAddress();
               }catch (RemoteException e){
                                e.printStackTrace();
                }
                return "";
       }

      public String getEthIpAddress() {
                try{
                   if(mHdlInterface == null)
                           return "";
                  return mHdlInterface.getIpAddress();
                }catch (RemoteException e){
                                e.printStackTrace();
                                return "";
                }

       }

      public String getEthNetmask() {
                   try{
                        if(mHdlInterface == null)
                                return "";
                        return mHdlInterface.getNetmask();
                    }catch (RemoteException e){
                                 e.printStackTrace();
                                return "";
                    }
       }

      public String getEthGateway() {
                    try{
                          if(mHdlInterface == null)
                                return "";
                          return mHdlInterface.getGateway();
                      }catch (RemoteException e){
                                 e.printStackTrace();
                                return "";
                     }
      }

      public String getEthDns1() {
                    try{
                          if(mHdlInterface == null)
                                return "";
                          return mHdlInterface.getDns1();
                      }catch (RemoteException e){
                                e.printStackTrace();
                                return "";
                     }

      }

      public String getEthDns2() {
                    try{
                          if(mHdlInterface == null)
                                return "";
                          return mHdlInterface.getDns2();
                      }catch (RemoteException e){
                                e.printStackTrace();
                                return "";
                     }
     }

     public List<String> getDnsList() {
                    try{
                          // Each fallback builds a new empty list, so a caller may add to it
                          // without affecting later calls.
                          if(mHdlInterface == null)
                              return new ArrayList<String>();
                          return mHdlInterface.getDnsList();
                      }catch (RemoteException e){
                                e.printStackTrace();
                     }
                     return new ArrayList<String>();
    }

	   private String getTotalRam(Context context){

               // The first line of /proc/meminfo is the MemTotal entry, in kB.
               String path = "/proc/meminfo";
               String firstLine = null;
               int totalRam = 0 ;
               try{
                    FileReader fileReader = new FileReader(path);
                   BufferedReader  br = new BufferedReader(fileReader,8192);
                   // Splitting on whitespace, token 1 is the number: "MemTotal:   2030000 kB"
                   // gives "2030000". Any failure here, including an empty file, is caught and
                   // leaves firstLine null.
                   firstLine = br.readLine().split("\\s+")[1];
                   br.close();
                }catch (Exception e){
                  e.printStackTrace();
                }
               if(firstLine != null){
                  // kB divided by 1024*1024 gives GB, rounded up: 2030000 / 1048576 is about 1.94,
                  // so 2.
                  totalRam = (int)Math.ceil(Float.valueOf(firstLine) / (1024 * 1024));
                }

               // If reading failed, totalRam stays 0 and "0GB" is returned.
               return totalRam + "GB";
       }

      //storage
      private String getTotalInternalMemorySize(Context context){
               // Total size of primary storage as reported by StorageManager, not just the data
               // partition.
               StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
               long totalSize = storageManager.getPrimaryStorageSize();
               return  Formatter.formatFileSize(context, totalSize);
      }

      private String getSystemStorageFreeSize(Context context ){
              File pathFile = Environment.getDataDirectory();
              android.os.StatFs statFs = new android.os.StatFs(pathFile.getPath());
              // Free space counts only the blocks available to apps on the data directory's file
              // system.
              long counts = statFs.getAvailableBlocks();
              long size = statFs.getBlockSize();
              // Bytes are blocks times block size; for example 1000 available blocks of 4096 bytes
              // give 4,096,000 bytes before formatting.
              long availROMSize  = counts * size;
              return Formatter.formatFileSize(context, availROMSize);
      }

      //tof
       public boolean startTof(int value) {
                // value is passed to the service unchanged; false means no service, a remote
                // failure or a refusal by the service.
                try{
                    if(mHdlInterface == null)
                            return false;
                    return mHdlInterface.startTof(value);
                }catch (RemoteException e){
                             e.printStackTrace();
                             return false;
                }
       }
       public int readTofData(){
                // -1 is the fallback when no service is bound or the call fails.
                try{
                    if(mHdlInterface == null)
                            return -1;
                    return mHdlInterface.readTofData();
               }catch (RemoteException e){
                             e.printStackTrace();
                             return -1;
                }
       }
      public boolean stopTof(){
                // Same false fallback as startTof.
                try{
                   if(mHdlInterface == null)
                           return false;
                   return mHdlInterface.stopTof();
               }catch (RemoteException e){
                              e.printStackTrace();
                              return false;
               }
      }



      //system
      public void reboot(){
              try{
                   if(mHdlInterface != null)
                       mHdlInterface.reboot();
               }catch (RemoteException e){
                         e.printStackTrace();
               }
      }

      public void reset(){
              try{
                   if(mHdlInterface != null)
                          mHdlInterface.reboot();
               }catch (RemoteException e){
                         e.printStackTrace();
                }
      }

     public void setRotation(String rotation){
              // The rotation string is passed to the service unchanged; only null is rejected
              // here.
              Preconditions.checkNotNull(rotation,"rotation cannot be null");
              try{

                    if(mHdlInterface != null)
                         mHdlInterface.setRotation(rotation);
               }catch (RemoteException e){
                        e.printStackTrace();
               }
      }

      public void goToSleep(String reason){
                // The reason must not be null; it is passed to the service unchanged.
                Preconditions.checkNotNull(reason,"msg cannot be null");
                try{
                    if(mHdlInterface != null)
                         mHdlInterface.goToSleep(reason);
                }catch (RemoteException e){
                        e.printStackTrace();
         }
      }

      public void wakeUp(String reason){
               // Same null check and pass-through as goToSleep.
               Preconditions.checkNotNull(reason,"msg cannot be null");
                try{

                   if(mHdlInterface != null)
                        mHdlInterface.wakeUp(reason);
                }catch (RemoteException e){
                        e.printStackTrace();
            }
      }

      public boolean isScreenOn(){
                try{
                    // false covers screen off, no service and a remote failure alike.
                    if(mHdlInterface == null)
                           return false;
                    return mHdlInterface.isScreenOn();
               }catch (RemoteException e){
                         e.printStackTrace();
               }
               return false;

      }
      //permission
      public void setFilterPermissionPackageName(String packageName){

              // Null throws before the service check; the name is then passed unchanged.
              Preconditions.checkNotNull(packageName,"packageName cannot be null");
              try{

                  if(mHdlInterface != null)
                          mHdlInterface.setFilterPermissionPackageName(packageName);
                }catch (RemoteException e){
                        e.printStackTrace();
            }

      }

      //system apk
      public String getOsVersion(){
               try{
                 // Comes from the service, unlike getFwVersion and getAndroidOsVersion, which read
                 // local values; "0" when unavailable.
                 if(mHdlInterface != null)
                         return mHdlInterface.getOsVersion();
               }catch (RemoteException e){
                        e.printStackTrace();
               }

               return "0";
      }

      public void setNavigation(boolean on_off){
               try{
                 // A no-op when there is no service bound.
                 if (mHdlInterface != null)
                         mHdlInterface.setNavigation(on_off);
               }catch (RemoteException e){
                         e.printStackTrace();
               }
      }

       public void setStatusBar(boolean on_off) {
               try{
                  // A no-op when there is no service bound.
                  if(mHdlInterface != null)
                         mHdlInterface.setStatusBar(on_off);
                }catch (RemoteException e){
                         e.printStackTrace();
                }

      }

     //update ota
     public boolean updateOta(String path) {
                    // The path is passed as-is; false means no service, a remote failure or
                    // failure reported by the service.
                    Preconditions.checkNotNull(path,"filePath cannot be null");
                    try{
                       if(mHdlInterface == null)
                               return false;
                       return mHdlInterface.updateOta(path);
                    }catch (RemoteException e){
                          e.printStackTrace();
                          return false;
                    }
    }

    //install app
    public boolean silentInstallApk(String filePath, String packageName, String actionName){
                 // The three arguments are checked in this order, and the first null one throws
                 // NullPointerException.
                 Preconditions.checkNotNull(filePath,"apkPath cannot be null");
                 Preconditions.checkNotNull(packageName,"packageName cannot be null");
                 Preconditions.checkNotNull(actionName,"activityName cannot be null");
                 try{
                    if(mHdlInterface == null)
                            return false;
                    return mHdlInterface.silentInstallApk(filePath, packageName, actionName);
                }catch (RemoteException e){
                              e.printStackTrace();
                              return false;
                }
    }


    //system set data and time
    public boolean setDateTime(int year, int month, int day, int hour ,int min ,int second) {
               try{
                  // Fields are passed through without range checks here, unlike setSystemVolume.
                  if(mHdlInterface == null)
                          return false;
                  return mHdlInterface.setDateTime(year, month, day, hour, min, second);
               }catch (RemoteException e){
                         e.printStackTrace();
                         return false;
               }
    }
   public boolean setSystemDate(int year, int month, int day){
             try{
                // Passed through without range checks; false on no service or a remote failure.
                if(mHdlInterface == null)
                        return false;
                return mHdlInterface.setSystemDate(year, month, day);
             }catch (RemoteException e){
                       e.printStackTrace();
                       return false;
             }
   }

   public boolean setSystemTime(int hour, int min, int second){
             try{
                // Passed through without range checks; false on no service or a remote failure.
                if(mHdlInterface == null)
                        return false;
                return mHdlInterface.setSystemTime(hour, min, second);
             }catch (RemoteException e){
                       e.printStackTrace();
                       return false;
             }
  }
  public void setSystemVolume(int value) {

             try{
                    // Values outside 0..100 are dropped without notice; for example 101 sends
                    // nothing and returns normally.
                    if (mHdlInterface != null && (value >=0 && value <=100))
                                mHdlInterface.setSystemVolume(value);
             } catch (RemoteException e){
                        e.printStackTrace();
             }
  }

  public boolean setStaticIp(String ip, String netmask, String gateway, String dns1, String dns2){
              // All five values are checked for null before the service is tested; a remote
              // failure returns false without logging.
              Preconditions.checkNotNull(ip,"ipAddress cannot be null");
              Preconditions.checkNotNull(netmask,"netmask cannot be null");
              Preconditions.checkNotNull(gateway,"gateway cannot be null");
              Preconditions.checkNotNull(dns1,"dns1 cannot be null");
              Preconditions.checkNotNull(dns2,"dns2 cannot be null");

              try{
                if(mHdlInterface == null)
                        return false;
                return mHdlInterface.setStaticIP(ip, netmask, gateway, dns1, dns2);
              }catch (RemoteException e){
                        return false;
              }
   }

  public boolean setDhcp(){
            try{
              // false when there is no service or the call fails; the failure is not logged.
              if(mHdlInterface == null)
                      return false;
              return mHdlInterface.setDHCP();
            }catch (RemoteException e){
                      return false;
            }
   }

    private String getFormattedKernelVersion() {
                    try {
                        // Only the first line of /proc/version is parsed; an IOException becomes
                        // "Unavailable".
                        return formatKernelVersion(readLine(FILENAME_PROC_VERSION));
                    } catch (IOException e) {
                        Log.e(TAG, "IO Exception when getting kernel version for Device Info screen", e);
                        return "Unavailable";
                    }
    }

     private String formatKernelVersion(String rawKernelVersion){
                    // Example: Linux version 3.0.31-g6fb96c9 (android-
                    // build@xxx.xxx.xxx.xxx.com) (gcc version 4.6.x-xxx 20120106 (prerelease)
                    // (GCC) ) #1 SMP PREEMPT Thu Jun 28 11:02:39 PDT 2012

                    final String PROC_VERSION_REGEX =
                            "Linux version (\\S+) " +  /* group 1: "3.0.31-g6fb96c9" */
                            "\\((\\S+?)\\) " +  /* group 2: "x@y.com" (kernel builder) */
                            "\\((.+?)\\) " +  /* group 3: "gcc ..." (gcc version) */
                            "(#\\d+) " +  /* group 4: "#1" */
                            "(?:.*?)?" +  /* ignore: optional SMP, PREEMPT, and any CONFIG_FLAGS */
                            "((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)";  /* group 5: "Thu Jun 28 11:02:39 PDT 2012" */

                     // matches() needs the whole line to fit the pattern, not just a prefix.
                     Matcher m = Pattern.compile(PROC_VERSION_REGEX).matcher(rawKernelVersion);
                     if (!m.matches()) {
                          Log.e(TAG, "Regex did not match on /proc/version: " + rawKernelVersion);
                          return "Unavailable";
                     } else if (m.groupCount() < 4) {
                          Log.e(TAG, "Regex match on /proc/version only returned " + m.groupCount()
                                      + " groups");
                          return "Unavailable";
                     }
                     // Builds three lines: version and compiler, then builder and build number,
                     // then the date. With the example above: "3.0.31-g6fb96c9 (gcc version ...)",
                     // then the builder and "#1", then "Thu Jun 28 11:02:39 PDT 2012".
                     return (new StringBuilder(m.group(1)).append(" (").append(
                                m.group(3)).append(")\n").append(m.group(2)).append(" ").append(
                                m.group(4)).append("\n").append(m.group(5))).toString();
   }


    /**
     * Returns only the first line, without its terminator. A missing file is created empty and ""
     * is returned without reading. An existing empty file yields "" too. An IOException from
     * creating or reading the file is passed on.
     */
    private String readLine(String filename) throws IOException {
               String line = "";
               File file = new File(filename);

               if (!file.exists()) {
                   file.createNewFile();
                   return line;
               }

               BufferedReader reader = new BufferedReader(new FileReader(filename), 256);
               try {
                    String first = reader.readLine();
                    if (first != null)
                        line = first;
               } finally {
                    // The finally closes the reader even when readLine throws, so the file handle
                    // is released before the exception reaches the caller.
                    reader.close();
              }

               return line;
   }

   /**
    * Replaces the whole contents of an existing file with value and a line separator added by
    * println. A missing file or a null value writes nothing. IOException is only printed, so
    * callers cannot tell whether the write happened.
    */
   private void writeToFile(File file, String value) {
            Log.i(TAG,"-Write2File-file.exists()="+file.exists()
                    + ",file="+file.getPath());
            if(file != null && file.exists()) {
                if(value != null){
                            try{
                                    // Opening without append mode truncates the file first, so old
                                    // contents longer than the new value do not remain.
                                    FileOutputStream fout = new FileOutputStream(file);
                                    PrintWriter pWriter = new PrintWriter(fout);
                                    pWriter.println(value);
                                    pWriter.flush();
                                    pWriter.close();
                                    fout.close();
                            }catch(IOException e){
                                    e.printStackTrace();
                            }
             }
      }
   }

   private String getEthernetMacAddress() {
                 try {
                          // The eth0 address file holds the MAC in lower case followed by a
                          // newline.
                          File file = new File("/sys/class/net/eth0/address");
                          if(!file.exists()) {
                                return null;
                          }else {
                                // Upper-cases the text and keeps the first 17 characters, for
                                // example "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF".
                                return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0,17);
                             }
                 } catch (IOException e) {
                             e.printStackTrace();
                        }
               // null is returned when the file is missing or reading it throws IOException.
               return null;
   }

   /**
    * Reads the whole file in chunks of up to 1024 chars and returns the text unchanged, line
    * breaks included.
    */
   private  String loadFileAsString(String filePath) throws java.io.IOException{
                    StringBuffer fileData = new StringBuffer(1000);
                    BufferedReader reader = new BufferedReader(new FileReader(filePath));
                    char[] buf = new char[1024];
                    int numRead=0;
                    while((numRead =reader.read(buf)) != -1){
                          fileData.append(String.valueOf(buf, 0, numRead));
                     }
               reader.close();
               return fileData.toString();
   }


   private  String executer(String command) {
              StringBuffer output = new StringBuffer();

              Process process = null;
              DataOutputStream os = null;
              try
              {
                    // Starts a shell and feeds the command on its standard input, then "exit", so
                    // the shell ends after running one command.
                    process = Runtime.getRuntime().exec("sh");
                    os = new DataOutputStream( process.getOutputStream());

                    os.writeBytes(command + "\n");
                    os.writeBytes("exit" + "\n");
                    os.flush();
                    // Waits for the shell to exit before reading its output; only standard output
                    // is collected, and standard error is not read.
                    process.waitFor();
                    BufferedReader response = new BufferedReader( new InputStreamReader( process.getInputStream() ));
                    String line = "";
                    while((line = response.readLine()) != null)
                    {
                          // Output lines are joined with "\n", and the trim at the end removes the
                          // trailing one; on an exception, whatever was gathered so far is
                          // returned.
                          output.append(line + "\n");
                    }
                    Log.e("executer", "line :" + line);
                  }
                 catch(Exception ex)
                  {
                             ex.printStackTrace();
                  }

                finally
                {
                        // Runs on both paths, closing the shell's input stream and then destroying
                        // the process.
                        try {
                                    if (os != null)
                                               os.close();

                                    if (process != null)
                                               process.destroy();
                        }
                        catch (Exception ex)
                        {
                                    ex.printStackTrace();
                        }
                }

              return output.toString().trim();
	}

}
