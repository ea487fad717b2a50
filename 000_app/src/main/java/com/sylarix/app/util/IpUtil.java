/*
 * Reads identifiers of the machine it runs on. On Windows it reads disk and board serials from
 * wmic output; elsewhere it reads them from /sys files. Every path catches failures and gives "".
 * The MAC address and the disk choice are sorted, so the same machine gives the same answer on
 * each call.
 */
package com.sylarix.app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Identifiers of this machine: MAC address, disk and board serial numbers ("" where unreadable).
 */
public class IpUtil {
	/**
	 * Read once at class load. Any OS name containing "win" takes the wmic path.
	 */
	private static final boolean WINDOWS = System.getProperty("os.name", "").toLowerCase().contains("win");

	/** The MAC address (XX-XX-XX-XX-XX-XX) of the first physical network interface by name. */
	public static String getMACAddress() {
		try {
			// If the platform returns null, Collections.list throws, and the catch gives "".
			List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
			List<String> macs = new ArrayList<String>();
			for (NetworkInterface ni : list) {
				// Loopback and virtual interfaces are skipped, and only 6-byte hardware addresses
				// are kept.
				byte[] mac = ni.isLoopback() || ni.isVirtual() ? null : ni.getHardwareAddress();
				if (mac != null && mac.length == 6) {
					// The interface name is put in front so the sort orders by name; for example
					// "eth0 …" comes before "wlan0 …". The prefix is cut off at the return.
					StringBuilder sb = new StringBuilder(ni.getName()).append(' ');
					for (int i = 0; i < mac.length; i++) {
						sb.append(i > 0 ? "-" : "").append(String.format("%02X", mac[i] & 0xff));
					}
					macs.add(sb.toString());
				}
			}
			Collections.sort(macs);
			return macs.isEmpty() ? "" : macs.get(0).substring(macs.get(0).indexOf(' ') + 1);
		} catch (Exception e) {
			return "";
		}
	}

	/** The serial number of the first disk. */
	public static String getHdSerialNumber() {
		if (WINDOWS) {
			return wmic("diskdrive", "serialnumber");
		}
		File[] disks = new File("/sys/block").listFiles();
		if (disks != null) {
			List<String> names = new ArrayList<String>();
			for (File d : disks) {
				names.add(d.getName());
			}
			// Sorted so the choice is stable; for example "nvme0n1" is tried before "sda".
			Collections.sort(names);
			for (String n : names) {
				String s = readFile("/sys/block/" + n + "/device/serial");
				if (s.length() > 0) {
					return s;
				}
			}
		}
		return "";
	}

	/** The serial number of the main board. */
	public static String getMotherboardSN() {
		return WINDOWS ? wmic("baseboard", "serialnumber") : readFile("/sys/class/dmi/id/board_serial");
	}

	private static String readFile(String path) {
		try {
			File f = new File(path);
			return f.canRead() ? FileUtils.readFileToString(f, "UTF-8").trim() : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** The first value line of "wmic <alias> get <property>". */
	private static String wmic(String alias, String property) {
		try {
			Process p = new ProcessBuilder("wmic", alias, "get", property).redirectErrorStream(true).start();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line, value = "";
			// wmic prints a column header first; it is the first non-blank line and is skipped.
			boolean header = true;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) continue;
				if (header) { header = false; continue; }
				// Keeps the first value. The remaining lines are still read so the process can
				// finish before waitFor.
				if (value.length() == 0) value = line;
			}
			r.close();
			p.waitFor();
			return value;
		} catch (Exception e) {
			return "";
		}
	}
}
