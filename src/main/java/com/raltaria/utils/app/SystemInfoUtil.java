/*
 * Gathers device facts once, at construction, into an ordered list of Chinese-labelled display
 * lines: model, OS version, CPU ABI, memory, storage, an optional MAC line and the IP address. The
 * constructor runs collectInfo, which fills each string field and inserts the matching line;
 * getInfoList hands back that list. Memory and storage totals are shown as nominal size tiers
 * rather than exact byte counts, and the network values come from WifiManager, NetworkInterface
 * and AppActivity.
 */
package com.raltaria.utils.app;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.raltaria.utils.optimize.StorageInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class SystemInfoUtil {
    private static final String TAG = SystemInfoUtil.class.getSimpleName();
    String model = "";
    String osVersion = "";
    String cpuAbi = "";
    String memorySize = "";
    String storageInfo = "";
    String wifiMac = "";
    String ethernetMac = "";
    String ipAddress = "";
    private List<String> infoList = new ArrayList<String>();
    public SystemInfoUtil(Context context) {
        collectInfo(context);
    }
    
    /**
     * Formats each byte as two lowercase hex digits joined by colons; a negative byte is shifted
     * by 256 first. For example {0x0A, -1} gives 10 → "0a" and -1 → 255 → "ff", so "0a:ff"; an
     * empty array gives "".
     */
    private static String bytesToHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0 ; i < bytes.length; i++) {
            int tmpVal = (int)bytes[i];
            if (tmpVal >= 0 && tmpVal < 16) {
                builder.append("0" + Integer.toHexString(tmpVal));
            } else if (tmpVal >= 16) {
                builder.append(Integer.toHexString(tmpVal));
            } else {
                tmpVal = 256 + tmpVal;
                builder.append(Integer.toHexString(tmpVal));
            }
            if (i != bytes.length - 1) {
                builder.append(":");
            }
        }
        return builder.toString();
    }
    
    
    /**
     * Each add uses an explicit index equal to the list's size at that moment, so the calls must
     * stay in this order; inserting past the end would throw IndexOutOfBoundsException.
     */
    private void collectInfo(Context context) {
        model = getModel();
        infoList.add(0, "盒子型号 : " + model);
        osVersion = getOsVersion();
        // Adds the "Android " prefix unless the version already contains it in any case; "9"
        // becomes "Android 9", and an empty version stays empty.
        if (!"".equals(osVersion) && !osVersion.toLowerCase().contains("android")) {
            osVersion = "Android " + osVersion;
        }
        infoList.add(1, "系统版本 : " + osVersion);
        cpuAbi = getCpuAbi();
        infoList.add(2, "CPU型号 : " + cpuAbi);
        memorySize = getMemoryInfo(context);
        infoList.add(3, "内存大小 : " + memorySize);
        storageInfo  = getStorageInfo(context);	
        infoList.add(4, storageInfo);			
        wifiMac = getWifiMac(context);
        ethernetMac = getEthernetMac();
        String macInfo = "MAC地址 : ";
        boolean isType = false;
        // Wireless MAC comes first, then wired, separated by a space; with both the line reads
        // "MAC地址 : aa(无线) bb(有线)", and with neither no MAC line is added.
        if (!"".equals(wifiMac)) {
            macInfo += wifiMac + "(无线)";
            isType = true;
        }
        if (!"".equals(ethernetMac)) {
            if (!isType) {
                macInfo += ethernetMac + "(有线)";
            } else {
                macInfo += " " + ethernetMac + "(有线)";
            }
            isType = true;
        }
        // The IP line follows the MAC line when one was added
        int ipIndex = 5;
        if (isType) {
            infoList.add(5, macInfo);
            ipIndex = 6;
        }
        ipAddress = getIpAddress();
        infoList.add(ipIndex, "IP地址 : " + ipAddress);
    }
    
	/**
	 * Shows available space against a nominal total, for internal data and for external storage.
	 * Each total is rounded up to the first tier it does not exceed: 512 MiB, then 1, 2, 4, 6, 8
	 * and 16 GiB; anything larger reads "32GB". For example a data total of 3,000,000,000 bytes is
	 * above 2 GiB (2,147,483,648) and at most 4 GiB, so it reads "4GB".
	 */
	private String getStorageInfo(Context context) {
		StorageInfo storageInfo = StorageInfo.getInstance(context);
		String memory = storageInfo.formatSize(context, storageInfo.getDataAvailable());
		String sdcardMemory = storageInfo.formatSize(context, storageInfo.getAvailableStorage());
		long allInSave = storageInfo.getDataTotal();
		long allSave = storageInfo.getTotalStorage();
		String elseStorage = storageInfo.formatSize(context, allInSave);
		String saveStr = storageInfo.formatSize(context, allSave);
		Logger2.logWarning(TAG, "allInSave_" + elseStorage + " allSave_" + saveStr);
		long l_512M = 512 * 1024 * 1024;
		long l_1G = l_512M * 2;
		long l_2G = l_512M * 4;
		long l_4G = l_512M * 8;
		long l_6G = l_512M * 12;
		long l_8G = l_512M * 16;
		long l_16G = l_512M * 32;
		String inLabel;
		if (allInSave <= l_512M) {
			inLabel = "512M";
		} else if (allInSave <= l_1G) {
			inLabel = "1GB";
		} else if (allInSave <= l_2G) {
			inLabel = "2GB";
		} else if (allInSave <= l_4G) {
			inLabel = "4GB";
		} else if (allInSave <= l_6G) {
			inLabel = "6GB";
		} else if (allInSave <= l_8G) {
			inLabel = "8GB";
		} else if (allInSave <= l_16G) {
			inLabel = "16GB";
		} else {
			inLabel = "32GB";
		}
		String outLabel;
		if (allSave <= l_512M) {
			outLabel = "512M";
		} else if (allSave <= l_1G) {
			outLabel = "1GB";
		} else if (allSave <= l_2G) {
			outLabel = "2GB";
		} else if (allSave <= l_4G) {
			outLabel = "4GB";
		} else if (allSave <= l_6G) {
			outLabel = "6GB";
		} else if (allSave <= l_8G) {
			outLabel = "8GB";
		} else if (allSave <= l_16G) {
			outLabel = "16GB";
		} else {
			outLabel = "32GB";
		}
		return "存储空间 : " + memory + "/" + inLabel + "(内置) "
				+ sdcardMemory + "/" + outLabel + "(外置)";
	}
    
    /**
     * Returns "" when there is no eth0 interface, eth0 has no hardware address or listing the
     * interfaces fails.
     */
    public static String getEthernetMac() {
        String macSerial = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                String name = nif.getDisplayName();
                // Matches the display name exactly and stops at the first eth0; a null hardware
                // address leaves the result empty.
                if (name != null && name.equals("eth0")) {
                    byte[] address = nif.getHardwareAddress();
                    if (address != null) {
                        macSerial = bytesToHex(address);
                    }
                    if (macSerial != null && macSerial.startsWith("0:")) {
                        macSerial = "0" + macSerial;
                    }
                    break;
                }
            } 
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macSerial;
    }
    
    /**
     * The formatted total is only logged; the returned text is a tier label: up to 512 MiB gives
     * "512MB", then 1, 2 and 3 GiB, and anything above 3 GiB reads "4GB". For example
     * 1,610,612,736 bytes is above 1 GiB and at most 2 GiB, so "2GB".
     */
    public String getMemoryInfo(Context context) {
		long memory = 0; 
		String memoryStr ="";
		StorageInfo storageInfo = StorageInfo.getInstance(context);
		memory = storageInfo.getTotalMemory();
		memoryStr = storageInfo.formatSize(context, memory);
		Logger2.logWarning(TAG, "allInMem_" + memoryStr);
		long l_512M = 512*1024*1024;
		long l_1G = l_512M*2;
		long l_2G = l_512M*4;
		long l_3G = l_512M*6;
		if(memory <= l_512M){
			memoryStr = "512MB";
		}else if(memory <= l_1G){
			memoryStr = "1GB";
		}else if(memory <= l_2G){
			memoryStr = "2GB";
		}else if(memory <= l_3G){
			memoryStr = "3GB";
		}else{
			memoryStr = "4GB";
		}
		return memoryStr;
	}
    
    public List<String> getInfoList() {
        return infoList;
    }
    
    /**
     * Strips one trailing "_pub" or "_dev" from Build.MODEL, so "magicbox_pub" gives "magicbox";
     * other models are returned unchanged.
     */
    public String getModel() {
        String md = android.os.Build.MODEL;
        if (md.endsWith("_pub")) {
            int len = md.lastIndexOf("_pub");
            md = md.substring(0, len);
        } else if (md.endsWith("_dev")) {
            int len = md.lastIndexOf("_dev");
            md = md.substring(0, len);
        }
        return md;
    }
    
    /**
     * A missing service, connection info or address, like the placeholder, gives "", which
     * collectInfo reads as no wireless MAC.
     */
    public String getWifiMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo(); 
        String macAddress = info == null ? null : info.getMacAddress();
        // 没有 MAC 或只报占位 MAC 时不显示无线 MAC
        return macAddress == null || macAddress.equals("02:00:00:00:00:00") ? "" : macAddress;
    }
    
    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    public String getCpuAbi() {
        return android.os.Build.CPU_ABI;
    }
    
    public String getIpAddress() {
        String ipAddress = AppActivity.getWifiIpAddress();
        if (ipAddress.equals("0.0.0.0")) {
            try {
                ipAddress = getLocalIpAddress();
            } catch (SocketException e) {
                e.printStackTrace();
                ipAddress = "0.0.0.0";
            } 
        }
        return ipAddress;
    }
    
    public String getLocalIpAddress() throws SocketException
    {
        String address = "0.0.0.0";
        Enumeration<NetworkInterface> enNetI = 
                NetworkInterface.getNetworkInterfaces();
        while (enNetI.hasMoreElements())
        {
            NetworkInterface netI = enNetI.nextElement();
            if (netI.getName().toLowerCase().equals("eth0") ||
                    netI.getName().toLowerCase().equals("wlan0")) {
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                    while( enumIpAddr.hasMoreElements())
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            address = inetAddress.getHostAddress().toString();
                            if (!address.contains("::")) {
                                return address;
                            }
                        }
                    }
            }
        }
        return address;
    }
}
