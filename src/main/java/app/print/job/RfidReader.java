/*
 * Answers RFID and consumable queries for this printer: the UUID and barcode are read from the
 * device through PrinterIo, while the default map and the consumable info are built locally
 * without any I/O and hold -2 or empty values.
 */
package app.print.job;

import command.CommandHelper;
import command.PrinterIo;

import app.Commands;
import app.model.ConsumableInfo;
import app.callback.InfoCallback;
import app.api.DataHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class RfidReader implements DataHandler {
    @Override
    public HashMap<String, Object> getRfidDefaults(OutputStream outputStream, InputStream inputStream, InfoCallback infoCallback, String firmwareVersion) {
        // Returns fixed placeholders with no I/O: the strings are empty and the numeric entries
        // are -2, the same value readConsumables sets as its status.
        HashMap<String, Object> rfidInfo = new HashMap<>(7);
        rfidInfo.put("RfidUuid", "");
        rfidInfo.put("RfidBarCode", "");
        rfidInfo.put("RfidBatchSerialNumber", "");
        rfidInfo.put("RfidAllPaperMetres", -2);
        rfidInfo.put("RfidUsedPaperMetres", -2);
        rfidInfo.put("RfidConsumablesType", -2);
        rfidInfo.put("RfidDefaultState", -2);
        return rfidInfo;
    }

    @Override
    public String readUuid(OutputStream outputStream, InputStream inputStream, InfoCallback infoCallback) {
        byte[] CM_RFID_GET_UUID = Commands.CM_RFID_GET_UUID;
        byte[] responseBytes = PrinterIo.sendCommand(outputStream, inputStream, CM_RFID_GET_UUID,
                9, infoCallback, false);
        // A null from extractData is returned as "-1"; unlike readBarCode, there is no separate
        // check for the printer's error response, so this method never returns "-2".
        byte[] data = CommandHelper.extractData(responseBytes, CM_RFID_GET_UUID);
        if (data == null) {
            return "-1";
        }
        return CommandHelper.toUuidString(data, false);
    }

    @Override
    public ConsumableInfo readConsumables(OutputStream outputStream, InputStream inputStream, InfoCallback infoCallback) {
        ConsumableInfo consumableInfo = new ConsumableInfo();
        consumableInfo.setStatus(-2);
        return consumableInfo;
    }

    @Override
    public String readBarCode(OutputStream outputStream, InputStream inputStream, InfoCallback infoCallback) {
        byte[] CM_RFID_GET_BARCODE = Commands.CM_RFID_GET_BARCODE;
        byte[] responseBytes = PrinterIo.sendQuery(outputStream, inputStream, CM_RFID_GET_BARCODE,
                9, infoCallback, false);
        // An error response from the printer is checked before extraction and maps to "-2", while
        // a response with no extractable data maps to "-1".
        if (CommandHelper.matchesResponse(responseBytes,Commands.CM_ERROR_RESPONSE)){
            return "-2";
        }
        byte[] data = CommandHelper.extractData(responseBytes, CM_RFID_GET_BARCODE);
        if (data == null) {
            return "-1";
        }
        return CommandHelper.toBarcodeString(data, false);
    }
}
