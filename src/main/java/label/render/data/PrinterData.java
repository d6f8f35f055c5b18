package label.render.data;

/**
 * Events and values the label driver reports to PrinterBridge's callback.
 */
public class PrinterData {

    public enum ConnectState {
        Connecting, Connected, Connected2, Disconnected
    }

    /** The driver request an event answers. */
    public enum ProtocolEvent {
        Connect, Disconnect, Print
    }

    public enum ResultState {
        Success, Failed
    }

    /** What the connected printer reported about itself. */
    public static class ReplyInfo {
        public int modelCode;
        public String address;
        public String deviceName;
        public String softwareVersion;
        public String hardwareVersion;
    }

    /** A notice from the printer outside any request. */
    public static class NoticeInfo {
    }
}
