package com.raltetec.tianyi.util;

import android.bluetooth.BluetoothDevice;

import com.raltetec.tianyi.bean.Device;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Utils {

	private Utils() {
	}

	/**
	 * 从蓝牙扫描的广播数据中解析ibeacon。广播数据由若干段 [长度][类型][数据] 组成，
	 * ibeacon 在厂商数据段（类型 0xFF）里：厂商号(2) 0x02 0x15 UUID(16) major(2) minor(2) 发射功率(1)。
	 * @return 不是ibeacon时返回 null
	 */
	public static Device beaconFromLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		int i = 0;
		while (i < scanRecord.length && scanRecord[i] != 0) {
			int len = scanRecord[i] & 0xFF;
			if (i + len >= scanRecord.length) {
				break;
			}
			if (len >= 26 && (scanRecord[i + 1] & 0xFF) == 0xFF
					&& scanRecord[i + 4] == 0x02 && scanRecord[i + 5] == 0x15) {
				ByteBuffer data = ByteBuffer.wrap(scanRecord, i + 6, 20);
				Device d = new Device();
				d.uuid = new UUID(data.getLong(), data.getLong()).toString();
				d.major = String.valueOf(data.getShort() & 0xFFFF);
				d.minor = String.valueOf(data.getShort() & 0xFFFF);
				d.address = device.getAddress();
				return d;
			}
			i += len + 1;
		}
		return null;
	}
}
