/*
 * Drives the Android Wi-Fi radio and portable hotspot to scan, join a network or list hotspot
 * clients. scan, connect and startApScan each start a worker thread that switches the radio mode,
 * polls until it is on, and reports through a listener that must be set first, since the thread
 * calls it directly. The scan and connect waits use conditions of one ReentrantLock, which
 * broadcast receivers signal, bounded by timeouts. stop() raises the shared stopped flag and wakes
 * both waits. Hotspot calls go through reflection on hidden WifiManager methods.
 */
package com.zaldato.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WifiAdmin {
    private static final String TAG = "ZaldaToWifiAdmin";
    private static final boolean DEBUG = true;
    private static final int SCAN_TIMEOUT_SECONDS = 10;
    private static final int CONNECT_TIMEOUT_SECONDS = 20;

    Context context;
    WifiManager wifiManager;
    /**
     * Filled by the scan receiver on the main thread and read by the scan thread only after the
     * receiver has set scanHasResults.
     */
    List<ScanResult> scanResults;
    WifiInfo connectionInfo;
    /**
     * Starts true. scan, connect and startApScan clear it, and stop() sets it, so one stop() ends
     * every running operation and any new start clears it for all.
     */
    boolean stopped;
    /**
     * Id returned by addNetwork for the latest connect. The connect receiver compares against it,
     * so completion on some other network does not count.
     */
    private int lastNetworkId;

    private ConnectivityManager connectivityManager;

    /**
     * Both conditions come from the same lock, which also guards scanHasResults and connected.
     * Those flags start true and are cleared by their operation just before it waits.
     */
    public WifiAdmin(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        lock = new ReentrantLock();
        scanCondition = lock.newCondition();
        scanReceiver = new WiFiScanReceiver();

        connectCondition = lock.newCondition();
        connectReceiver = new WiFiConncetReceiver();

        stopped = true;
        scanHasResults = true;
        connected = true;
    }

    /**
     * Signalling both conditions makes a thread blocked in await return at once instead of after
     * its 10 or 20 s timeout. The polling loops see the flag on their next pass.
     */
    public void stop() {
        stopped = true;
        signalScan();
        signalConnect();
    }

    public boolean isWifiConnected() {
        boolean result = false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        //当前网络连接是WIFI并且WIFI处于可用
        if (networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            result = true;
        }
        return result;
    }

    public boolean isMobileConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && ConnectivityManager.TYPE_MOBILE == networkInfo.getType()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    private String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + ".1";
    }

    public String getIpAddress2() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return intToIp(wifiInfo.getIpAddress());
    }

    WiFiScanReceiver scanReceiver;
    Condition scanCondition;
    Lock lock;
    /**
     * Cleared by the scan thread before it registers the receiver, and set by the receiver under
     * the lock. False after the await therefore means no results broadcast arrived in time.
     */
    boolean scanHasResults;

    /**
     * createConfiguration handles only SECURITY_OPEN, SECURITY_WEP and SECURITY_WPA. Any other
     * value returns a configuration with just the quoted SSID and empty rule sets.
     */
    public static final int SECURITY_OPEN = 0;
    public static final int SECURITY_WPA = 1;
    public static final int SECURITY_WPA2 = 2;
    public static final int SECURITY_WPA3 = 3;
    public static final int SECURITY_WEP = 4;

    public static final int SECURITY_LEVEL_WPA = 1;//wpa
    public static final int SECURITY_LEVEL_WEP = 2;//wpa2

    /**
     * Called once per finished scan on the worker thread, not the main thread. A timeout gives
     * false with a null list.
     */
    public interface WifiScanListener {
        void onScanFinished(boolean success, List<Map<String, Object>> res);
    }

    WifiScanListener scanListener;

    public void setScanListener(WifiScanListener listener) {
        this.scanListener = listener;
    }

    /**
     * Turns the hotspot off and Wi-Fi on, polls every 200 ms until Wi-Fi is enabled, pauses one
     * more second, then scans and waits up to 10 s. fuzzyFilter is a case-sensitive substring
     * test, so "Cam" keeps "Cam_01" but drops "cam_01". Null or empty keeps every network.
     */
    public void scan(final String fuzzyFilter) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                setWifiApEnabled(getApConfiguration(), false);
                wifiManager.setWifiEnabled(true);

                //wait wifi enabled
                while (!isWifiEnabled() && !stopped) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //wait
                long stamp = System.currentTimeMillis();
                while ((System.currentTimeMillis() - stamp < 1000) && !stopped) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (!stopped) {
                    lock.lock();
                    scanHasResults = false;
                    lock.unlock();
                    // Registered before startScan so the results broadcast for this scan cannot
                    // arrive before anything listens for it.
                    context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

                    wifiManager.startScan();

                    lock.lock();
                    try {
                        // Cleared under the lock before registering. The receiver sets it under
                        // the same lock before signalling, so after await it tells a delivered
                        // broadcast apart from a timeout.
                        // Returns on a results broadcast, on stop(), or after 10 s.
                        if (!scanHasResults) {
                            scanCondition.await(SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                        }
                        // After a stop, the thread releases the lock, drops the receiver and
                        // returns without calling the listener. unregisterReceiver throws
                        // IllegalArgumentException for a receiver that is not registered, hence
                        // the catch.
                        if (stopped) {
                            userDefinedLog("scan thread check stop");
                            lock.unlock();
                            if (scanReceiver != null) {
                                try {
                                    context.unregisterReceiver(scanReceiver);
                                } catch (IllegalArgumentException e) {
                                    Log.e(TAG, "Wifi Scan Receiver not registered, " + scanReceiver);
                                }
                            }
                            return;
                        }
                    } catch (InterruptedException e) {
                        // await reacquires the lock before throwing InterruptedException, so the
                        // unlock below still balances the lock taken above.
                        Log.e(TAG, "wait scan failed");
                    }
                    lock.unlock();

                    if (scanReceiver != null) {
                        try {
                            context.unregisterReceiver(scanReceiver);
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "Wifi Scan Receiver not registered, " + scanReceiver);
                        }
                    }

                    userDefinedLog("scan completed");

                    // Still false here means the 10 s timeout passed, or the wait was interrupted,
                    // before any results broadcast.
                    if (!scanHasResults) {//time out
                        userDefinedLog("list empty, scan failed");
                        scanListener.onScanFinished(false, null);
                    } else {
                        List<Map<String, Object>> list = new ArrayList<>();
                        for (ScanResult res : scanResults) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            if (fuzzyFilter != null && !fuzzyFilter.isEmpty()) {
                                if (!res.SSID.contains(fuzzyFilter)) {
                                    continue;
                                }
                            }

                            map.put("ssid", res.SSID);

                            // WifiInfo.getSSID returns a UTF-8 name wrapped in double quotes while
                            // ScanResult.SSID is bare, so the scanned name is quoted before
                            // comparing. 1 marks the current network and 2 every other one.
                            if (connectionInfo.getSSID().equals("\"" + res.SSID + "\"")) {
                                map.put("connected", 1);
                            } else {
                                map.put("connected", 2);
                            }
                            list.add(map);
                        }
                        scanListener.onScanFinished(true, list);
                    }
                }
            }
        }).

                start();
    }

    /**
     * Conditions of a ReentrantLock may only be signalled while the lock is held; otherwise
     * IllegalMonitorStateException is thrown.
     */
    private void signalScan() {
        lock.lock();
        scanCondition.signalAll();
        lock.unlock();
    }

    /**
     * Runs on the main thread. Results are read first, then scanHasResults is set under the lock,
     * so the waiting thread sees the new list once it wakes.
     */
    protected class WiFiScanReceiver extends BroadcastReceiver {

        public void onReceive(Context c, Intent intent) {
            userDefinedLog("ScanReceiver onReceive");
            scanResults = wifiManager.getScanResults();
            connectionInfo = wifiManager.getConnectionInfo();

            lock.lock();
            scanHasResults = true;
            scanCondition.signalAll();
            lock.unlock();
        }
    }

    WifiConnectListener connectListener;
    Condition connectCondition;
    WiFiConncetReceiver connectReceiver;
    /**
     * Cleared by the connect thread under the lock and set only by the connect receiver. Its value
     * is the success passed to the listener.
     */
    boolean connected;

    public interface WifiConnectListener {
        void onConnectFinished(boolean success, String ssid);
    }

    public void setConnectListener(WifiConnectListener listener) {
        connectListener = listener;
    }

    /**
     * Holds the lock from clearing connected, through adding and enabling the network, until await
     * releases it. The already registered receiver therefore blocks on the lock and cannot report
     * completion before the thread is waiting. A failed enableNetwork skips the wait and reports
     * false at once; otherwise the wait ends on completion, on stop() or after 20 s.
     */
    public void connect(final String ssid, final String password, final int securityLevel) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                wifiManager.setWifiEnabled(true);

                //wait wifi enabled
                while (!isWifiEnabled() && !stopped) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (!stopped) {
                    context.registerReceiver(connectReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
                    userDefinedLog("register connect receiver");

                    WifiConfiguration wifiConfiguration = createConfiguration(ssid, password, securityLevel);

                    lock.lock();
                    connected = false;
                    if (!enableConfiguration(wifiConfiguration)) {
                        userDefinedLog("connect failed");
                    } else {
                        userDefinedLog("wait connect complete");
                        try {
                            connectCondition.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                            if (stopped) {
                                userDefinedLog("connect check stop");
                                lock.unlock();
                                context.unregisterReceiver(connectReceiver);
                                return;
                            }
                        } catch (InterruptedException e) {
                            //ignore interrupt

                            Log.e(TAG, "interrupt connect failed");
                        }
                    }
                    lock.unlock();

                    if (connectReceiver != null) {
                        context.unregisterReceiver(connectReceiver);
                    }

                    // Reports false after the 20 s timeout, a failed enable or an interrupted
                    // wait, and true only if the receiver saw completion.
                    connectListener.onConnectFinished(connected, ssid);
                }
            }
        }).

                start();
    }

    private void signalConnect() {
        lock.lock();
        connectCondition.signalAll();
        lock.unlock();
    }

    /**
     * Only the COMPLETED supplicant state for lastNetworkId counts. Other states such as
     * ASSOCIATING, or completion on another network, leave the wait running.
     */
    protected class WiFiConncetReceiver extends BroadcastReceiver {

        public void onReceive(Context c, Intent intent) {
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                lock.lock();
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info.getNetworkId() == lastNetworkId
                        && info.getSupplicantState() == SupplicantState.COMPLETED) {
                    connected = true;
                    connectCondition.signalAll();
                }
                lock.unlock();
            }
        }
    }

    /**
     * lastNetworkId is stored before enabling so the receiver can match it. Passing true to
     * enableNetwork disables the other saved networks, so the device tries only this one.
     */
    private boolean enableConfiguration(WifiConfiguration configuration) {
        boolean result = false;

        lastNetworkId = wifiManager.addNetwork(configuration);
        userDefinedLog("network id " + lastNetworkId);
        result = wifiManager.enableNetwork(lastNetworkId, true);

        return result;
    }

    /**
     * Builds a station configuration from scratch with every rule set cleared. The SSID and
     * password are wrapped in double quotes, which WifiConfiguration reads as plain text rather
     * than hex, so ssid Cam_01 is stored with a quote character on each side.
     */
    final WifiConfiguration createConfiguration(String ssid, String password, int securityLevel) {
        // Configuration
        WifiConfiguration wifiConfig = new WifiConfiguration();

        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        wifiConfig.SSID = "\"" + ssid + "\"";

        //set password
        if (securityLevel == SECURITY_OPEN) {  //open
            wifiConfig.wepKeys[0] = "";
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        } else if (securityLevel == SECURITY_WEP) {//wep
            // hiddenSSID makes the device probe for the name directly, so a network that does not
            // broadcast its SSID can still be joined.
            wifiConfig.hiddenSSID = true;
            wifiConfig.wepKeys[0] = "\"" + password + "\"";
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        } else if (securityLevel == SECURITY_WPA) {//wpa psk
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return wifiConfig;
    }

    /**
     * Calls a hidden WifiManager method through reflection. Any failure gives false, and
     * startApScan then keeps polling until stop().
     */
    public boolean isWifiApEnabled() {
        boolean result = false;
        try {
            result = (Boolean) (wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "call isWifiApEnabled failed");
        }
        return result;
    }

    /**
     * Only ever called with success true. Each entry holds "ip" and "mac" read from the ARP table.
     */
    public interface WifiApScanListener {
        void onApScanFinished(boolean success, List<Map<String, String>> list);
    }

    WifiApScanListener apScanListener;

    public void setApScanListener(WifiApScanListener listener) {
        apScanListener = listener;
    }

    /**
     * Turns Wi-Fi off and the hotspot on with its stored configuration, and polls every 200 ms
     * until reflection reports it enabled. It then reads the ARP table once, so the list holds
     * only the entries present at that moment.
     */
    public void startApScan() {
        stopped = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                wifiManager.setWifiEnabled(false);
                setWifiApEnabled(getApConfiguration(), true);

                while (!isWifiApEnabled() && !stopped) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (stopped == false) {
                    List<Map<String, String>> list = getApClients();
                    apScanListener.onApScanFinished(true, list);
                }
            }
        }).

                start();
    }

    public String getApSsid() {
        return getApConfiguration().SSID;
    }

    public String getApPassword() {
        return getApConfiguration().preSharedKey;
    }

    /**
     * Example: auth type 1 gives SECURITY_LEVEL_WPA (1), auth type 4 gives SECURITY_LEVEL_WEP (2),
     * and anything else, including -1 from a failed lookup, gives 0.
     */
    public int getApSecurityLevel() {
        int level = 0;
        switch (getApAuthType()) {
            case 1:
                level = SECURITY_LEVEL_WPA;
                break;
            case 4:
                level = SECURITY_LEVEL_WEP;
                break;
            default:
                break;
        }
        return level;
    }

    /**
     * Any reflective failure returns -1. This includes a null configuration, whose call throws
     * NullPointerException inside the try.
     */
    private int getApAuthType() {
        int result = -1;
        try {
            WifiConfiguration config = getApConfiguration();
            result = (int) (config.getClass().getMethod("getAuthType").invoke(config));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "call getApAuthType failed");
        }
        return result;
    }

    /**
     * Edits the configuration object from getApConfiguration in place, storing SSID and key
     * unquoted, unlike createConfiguration. Returns the reflective result, which is false if the
     * call fails.
     */
    public boolean startAp(String ssid, String password) {
        wifiManager.setWifiEnabled(false);

        WifiConfiguration configuration = getApConfiguration();
        configuration.SSID = ssid;
        configuration.preSharedKey = password;
        userDefinedLog("set wifi ap ssid:" + ssid);

        return setWifiApEnabled(configuration, true);
    }

    /**
     * Reflective call of the hidden setter. Returns false on any exception, including when the
     * running platform's WifiManager has no such method.
     */
    private boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        boolean result = false;
        try {
            result = (Boolean) (wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(wifiManager, configuration, enabled));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "call setWifiApEnabled failed");
        }
        return result;
    }

    final WifiConfiguration getApConfiguration() {
        WifiConfiguration configuration = null;

        try {
            configuration = (WifiConfiguration) (wifiManager.getClass().getMethod("getWifiApConfiguration").invoke(wifiManager));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "call getWifiApConfiguration failed");
        }

        return configuration;
    }

    /**
     * Skips the header line, splits each row on runs of spaces, and takes column 0 as the IP and
     * column 3 as the hardware address. Rows from every interface are kept, rows with fewer than
     * four fields are dropped, and a missing file gives an empty list.
     */
    final List<Map<String, String>> getApClients() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/arp"));
        } catch (FileNotFoundException e) {
            Log.e(TAG, "get WifiAp list failed, no such file /proc/net/arp");
            e.printStackTrace();
            return list;
        }

        String line;
        try {
            reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" +");
                if (parts != null && parts.length >= 4) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("ip", (parts[0]));
                    map.put("mac", (parts[3]));
                    list.add(map);
                    userDefinedLog(map + "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    private void userDefinedLog(String info) {
        if (DEBUG) Log.d(TAG, info);
    }
}
