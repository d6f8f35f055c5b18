/*
 * Queries the printer through PrinterIo and turns the replies into values with CommandHelper.
 * queryVersion and queryDeviceInfo share one scheme. An error reply gives "-2" and a busy reply
 * gives "-3". A reply whose payload cannot be extracted after the sent command gives "-1", and
 * otherwise the formatted payload is returned. queryConsumable sends nothing.
 */
package printer.b21;

import api.DataHandler;
import callback.InfoCallback;
import command.CommandHelper;
import command.PrinterIo;
import model.ConsumableInfo;
import sdk.Commands;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class ReplyReader implements DataHandler {
    @Override
    public HashMap<String, Object> readInfo(OutputStream out, InputStream in, InfoCallback infoCallback,String ip) {
        byte[] response = PrinterIo.readInfoBytes(out, in, infoCallback,false);
            // The raw reply bytes are turned into a key-value map.
            return CommandHelper.parseInfoMap(response);
    }

    @Override
    public String queryVersion(OutputStream out, InputStream in, InfoCallback infoCallback) {
        byte[] b1 = Commands.versionCommand;
        byte[] buffer  = PrinterIo.sendVersionQuery(out, in,b1,9,infoCallback,false);
        // The error reply is checked before the busy reply, so a reply matching both returns "-2".
        if (CommandHelper.matches(buffer, Commands.errorReply)) {
            return "-2";
        }

        if (CommandHelper.matches(buffer, Commands.busyReply)) {
            return "-3";
        }
        // The payload is taken relative to the command that was sent, so it must be the same bytes
        // passed to the query.
        byte[] bytes = CommandHelper.extractPayload(buffer, b1);
        if (bytes == null) {
            return "-1";
        }
        String version = CommandHelper.formatVersion(bytes,false);
        return version;

    }

    @Override
    public ConsumableInfo queryConsumable(OutputStream out, InputStream in, InfoCallback infoCallback) {
        // No consumable query is sent; the result always carries level -2.
        ConsumableInfo powerInfo = new ConsumableInfo();
        powerInfo.setLevel(-2);
        return powerInfo;
    }

    @Override
    public String queryDeviceInfo(OutputStream out, InputStream in, InfoCallback infoCallback) {
        byte[] b1 = Commands.deviceInfoCommand;

        byte[] buffer = PrinterIo.sendDeviceInfoQuery(out,in, b1,9, infoCallback,false);
        if (CommandHelper.matches(buffer, Commands.errorReply)) {
            return "-2";
        }

        if (CommandHelper.matches(buffer, Commands.busyReply)) {
            return "-3";
        }
        byte[] bytes = CommandHelper.extractPayload(buffer, b1);
        if (bytes == null) {
            return "-1";
        }
        String version = CommandHelper.formatDeviceInfo(bytes,false);
        return version;
    }
}
