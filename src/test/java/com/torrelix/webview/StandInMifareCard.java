package com.torrelix.webview;

import android.nfc.Tag;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Test helper: a MIFARE Classic 1K card (a device) as the NFC service answers for it: 16 sectors of 4 blocks of 16
 * bytes; key A is the default key for every sector; read (0x30) and write (0xA0) work on an authenticated sector.
 */
final class StandInMifareCard {
    final byte[][] blocks = new byte[64][16];
    private int authenticatedSector = -1;

    /** The tag the NFC service hands to the app when the card is held to the phone. */
    Tag tag() throws Exception {
        Class<?> service = Class.forName("android.nfc.INfcTag");
        Object tagService = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "transceive":
                    byte[] answer = answer((byte[]) args[1]); // a refused command ends as the IOException the card gives
                    return Class.forName("android.nfc.TransceiveResult").getConstructor(int.class, byte[].class)
                            .newInstance(answer == null ? 1 : 0, answer);
                case "isPresent": case "isTagUpToDate": return true;
                case "getMaxTransceiveLength": return 253;
                case "getTimeout": return 1000;
                case "asBinder": return new android.os.Binder();
                default:
                    Class<?> r = method.getReturnType();
                    return r == int.class ? 0 : r == boolean.class ? false : null;
            }
        });
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag tag = Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, service)
                .newInstance(new byte[]{1, 2, 3, 4}, new int[]{1, 8}, new Bundle[]{nfcA, new Bundle()}, 1, 1L, tagService);
        // Robolectric's BasicTagTechnology shadow connects without asking the NFC service, so the tag comes connected
        Tag.class.getMethod("setConnectedTechnology", int.class).invoke(tag, 8);
        return tag;
    }

    /** The sector's first block as text. */
    String text(int sector) {
        return new String(blocks[sector * 4]).trim();
    }

    private byte[] answer(byte[] command) {
        int block = command[1] & 0xff;
        switch (command[0] & 0xff) {
            case 0x60:
                authenticatedSector = Arrays.equals(Arrays.copyOfRange(command, 6, 12), android.nfc.tech.MifareClassic.KEY_DEFAULT) ? block / 4 : -1;
                return new byte[0];
            case 0x30:
                if (block / 4 != authenticatedSector) return null;
                return blocks[block].clone();
            case 0xA0:
                if (block / 4 != authenticatedSector) return null;
                blocks[block] = Arrays.copyOfRange(command, 2, 18);
                return new byte[]{0x0A};
            default:
                return null;
        }
    }
}
