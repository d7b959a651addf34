/*
 * Collects the settings used to join a network: SSID, password, security type, static or dynamic
 * addressing, IP, subnet mask, gateway and two DNS servers. The mask is kept as a dotted string;
 * setSubnetTen converts a prefix length into it through subnetToTen, and getSubnet turns it back
 * into a bit count through tenToSubnet, so the default reads back as 24.
 */
package com.raltaria.launcher.models.net;

import com.raltaria.utils.app.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络信息
 */
public class NetInfo {
	private static final String TAG = NetInfo.class.getSimpleName();
	
	//(SSID, secrity就是wifi名称和密码)IP，子网掩码，网关(以太网)， 默认dns1(有线IP)，默认dns2(备用IP)
	public String ssid = "";
	public String password = "";
	public int capaType = 0;//wifi类型，0开放,1WPA,2WEP
	//网络配置
	public boolean isStatic = false;	//true 静态IP ,false 动态获取IP
	public String ip = "";	//IP地址(连接网络后会设置这个值)
	private String subnet = "255.255.255.0";	//子网掩码需要转换为10进制,默认掩码为24（255.255.255.0）
	/**
	 * Copied from the static Default_gateway when each instance is built, so changing that static
	 * later does not affect existing objects.
	 */
	public String gateway = Default_gateway;	//默认的网关 
	public String dns1 = "";	//第一个dns
	public String dns2 = "";	//第二个dns
	
	public static final int NETINFO_IP = 321;
	public static final int NETINFO_SUBNET = 322;
	public static final int NETINFO_GATEWAY = 323;
	public static final int NETINFO_DNS1 = 324;
	
	public static final int SECURITY_OPEN = 0;//开放的wifi
	public static final int SECURITY_WPA = 1;//WPA
	public static final int SECURITY_WEP = 2;//WEP
	public static final int SECURITY_EAP = 3;//802.1x EAP
	
	public static String Default_gateway = "::1";
	
	/**
	 * 将子网掩码位数转换为点分十进制形式(如24转换为255.255.255.0)
	 */
	public static String subnetToTen(int subnet){
		if(subnet < 0){
			subnet = 0;
		}else if(subnet > 32){
			subnet = 32;
		}
		
		int[] octets = new int[4];
		// Whole bytes become 255 and the leftover bits pick one partial byte; for 20, two 255s
		// then 240, giving 255.255.240.0.
		int fullOctets = subnet / 8;
		int remainingBits = subnet % 8;
		int i = 0;
		for(i = 0;i<fullOctets;i++){
			octets[i]=255;
		}
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		data.put(1, 128);
		data.put(2, 192);
		data.put(3, 224);
		data.put(4, 240);
		data.put(5, 248);
		data.put(6, 252);
		data.put(7, 254);
		// For remainingBits=0 the lookup finds nothing, so with 32 bits no write goes past index 3.
		Integer value = data.get(remainingBits);
		if(value!=null){
			octets[i++] = value;
		}
		
		return octets[0]+"."+octets[1]+"."+octets[2]+"."+octets[3];
	}
	
	/** 
	* 将点分十进制形式的掩码转换为子网掩码位数
	*/
	public static int tenToSubnet(String netmask){
		if(netmask == null)
		    return 0;
	
		int subnet = 0;
		// split takes a regex, so the dot is escaped; a mask without exactly four parts is logged
		// and counts as 0 bits.
		String[] str = netmask.split("\\.");
		int len = str.length;
		if(len != 4){
			Logger2.logWarning(TAG ,"text_"+netmask + "  len_"+len);
			return subnet;
		}
		
		for(int i = 0;i<len;i++){
			try {
				Integer value = Integer.valueOf(str[i]);
				// Each byte counts by range rather than exact value, so any value from 1 to 128
				// counts 1 bit and anything above 254 counts 8; zero or negative counts none.
				if(value <= 0){
					subnet = subnet + 0;
				}else if(value <= 128){
					subnet = subnet + 1;
				}else if(value <= 192){
					subnet = subnet + 2;
				}else if(value <= 224){
					subnet = subnet + 3;
				}else if(value <= 240){
					subnet = subnet + 4;
				}else if(value <= 248){
					subnet = subnet + 5;
				}else if(value <= 252){
					subnet = subnet + 6;
				}else if(value <= 254){
					subnet = subnet + 7;
				}else {
					subnet = subnet + 8;
				}
				
			} catch (Exception e) {
				// A part that is not a number is logged and ends the scan, returning the bits
				// counted so far.
				Logger2.logError(TAG, "tenToSubnet", e);
				break;
			}
			
			if(subnet % 8 != 0){
				break;
			}
		}
		
	    return subnet;
	}
	
	public int getSubnet(){
		return tenToSubnet(this.subnet);	//子网掩码为10进制的
	}

	public void setCapaType(int capaType) {
		this.capaType = capaType;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	/**
	 * 按掩码位数设置子网掩码,如24为255.255.255.0
	 */
	public void setSubnetTen(int  subnet){
		this.subnet = subnetToTen(subnet);
	}

	@Override
	public String toString() {
		return "NetInfo [ssid=" + ssid + ", password=" + password
				+ ", capaType=" + capaType + ", isStatic=" + isStatic
				+ ", ip=" + ip + ", subnet=" + subnet + ", gateway="
				+ gateway + ", dns1=" + dns1 + ", dns2=" + dns2 + "]";
	}

	
	
}
