/*
 * Stand-in for nRF Toolbox's no.nordicsemi.android.nrftoolbox.dfu.GattError: a readable name for
 * the error codes the stand-in DfuService and Android's GATT report.
 */
package no.nordicsemi.android.nrftoolbox.dfu;

import android.bluetooth.BluetoothGatt;

public class GattError {
	public static String parse(int error) {
		switch (error) {
		case DfuService.ERROR_FILE_NOT_FOUND:
			return "DFU FILE NOT FOUND";
		case DfuService.ERROR_FILE_IO_EXCEPTION:
			return "DFU IO EXCEPTION";
		case BluetoothGatt.GATT_SUCCESS:
			return "GATT SUCCESS";
		case BluetoothGatt.GATT_READ_NOT_PERMITTED:
			return "GATT READ NOT PERMITTED";
		case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
			return "GATT WRITE NOT PERMITTED";
		case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
			return "GATT INSUFFICIENT AUTHENTICATION";
		case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
			return "GATT REQUEST NOT SUPPORTED";
		case BluetoothGatt.GATT_INVALID_OFFSET:
			return "GATT INVALID OFFSET";
		case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
			return "GATT INVALID ATTRIBUTE LENGTH";
		case BluetoothGatt.GATT_FAILURE:
			return "GATT FAILURE";
		// Codes the nRF GattError names, such as 133, land here in this stub and come back as
		// UNKNOWN.
		default:
			return "UNKNOWN (" + error + ")";
		}
	}
}
