/*
 * Reads CPU details from system files: the maximum frequency of cpu0 by running cat, and the model
 * from the first line of /proc/cpuinfo. Each static method stands alone.
 */
package com.cyrilia.devicemanager.tools;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * 获取Cpu信息的工具类
 * 
 */
public final class CpuInfo {

	/**
	 * 获得cpu最大频率数值
	 */
	public static String getCpuMaxFreq() {
		String result = "";
		ProcessBuilder cmd;
		try {
			String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			// Each read fills up to 24 bytes and the whole array is appended, so trim() before
			// parsing is what strips the newline and the zero bytes in unused slots.
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();

		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		}
		try {
			// The file holds kHz, so dividing by 1000 gives MHz: "1800000" becomes "1800Mhz". The
			// earlier "N/A", or any other non-number, fails to parse and also returns "N/A".
			return Integer.parseInt(result.trim()) / 1000 + "Mhz";
		} catch (NumberFormatException ex) {
			return "N/A";
		}
	}

	/**
	 * 获得CPU型号
	 */
	public static String getCpuModel() {
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			br.close();
			// Splitting at the first colon plus whitespace with limit 2 keeps any later colon in
			// the value. Returns null when the file can't be read.
			String[] array = text.split(":\\s+", 2);
			return array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
