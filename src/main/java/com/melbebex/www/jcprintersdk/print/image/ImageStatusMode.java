/*
 * Image-mode status queries. readStatusMap returns RFID details, either as fixed placeholders with
 * no printer I/O when printStatus reports no RFID support, or by reading and parsing the device's
 * answer. readSettings reads a status block and maps two known reply sequences to negative support
 * codes before parsing anything else into a PrinterInfo.
 */
package com.melbebex.www.jcprintersdk.print.image;

import com.melbebex.www.jcprintersdk.Commands;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.info.PrinterInfo;
import com.melbebex.www.jcprintersdk.parse.CommandExchanger;
import com.melbebex.www.jcprintersdk.parse.FrameParser;
import com.melbebex.www.jcprintersdk.session.PrinterBase;
import com.melbebex.www.jcprintersdk.codec.raster.StatusQuery;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class ImageStatusMode extends StatusQuery {
    @Override
    public HashMap<String, Object> readStatusMap(OutputStream os, InputStream dis, PrinterCallback callback, String outside) {
        // Capacity 7 matches the seven keys filled in the unsupported case.
        HashMap<String, Object> mRfidResult = new HashMap<>(7);
        //是否支持RFID
        if(!PrinterBase.printStatus.isSupportRfid()){
            mRfidResult.put("RfidUuid", "");
            mRfidResult.put("RfidBarCode", "");
            mRfidResult.put("RfidBatchSerialNumber", "");
            // Numeric fields use -2 and string fields use empty strings when RFID is unsupported.
            mRfidResult.put("RfidAllPaperMetres", -2);
            mRfidResult.put("RfidUsedPaperMetres", -2);
            mRfidResult.put("RfidConsumablesType", -2);
            mRfidResult.put("RfidDefaultState", -2);
            return mRfidResult;
        }else{
            //rfid读取
            byte[] rfidResult = CommandExchanger.readDeviceInfo(os, dis, callback, false);
            return FrameParser.parseRfidResult(rfidResult);
        }
    }

    @Override
    public PrinterInfo readSettings(OutputStream os, InputStream dis, PrinterCallback callback) {
        PrinterInfo mPrinterInfo = new PrinterInfo();
        byte[] result = CommandExchanger.readStatusBlock(os, dis, callback, false);
        // frame00 is tested before frameC4Zero, so a reply containing both gives -2. Only replies
        // matching neither are parsed.
        if (FrameParser.containsSequence(result, Commands.frame00)) {
            mPrinterInfo.setSupportGetPrinterInfo(-2);
            return mPrinterInfo;
        } else if (FrameParser.containsSequence(result, Commands.frameC4Zero)) {
            mPrinterInfo.setSupportGetPrinterInfo(-3);
            return mPrinterInfo;
        }else
        return FrameParser.parsePrinterInfo(result, false);
    }
}
