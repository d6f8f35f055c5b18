/*
 * Mutable holder for what is known about one printer: software and hardware versions, head width,
 * printing accuracy, head alignment and RFID flags. Every field starts at a placeholder value (-1,
 * "-1", -2 or false), and reset puts back exactly those values, so after reset the object reads
 * the same as a new one. copyFrom overwrites every field from another instance, which lets one
 * shared object be refreshed in place. Only getHardwareVersionNumber derives anything; every other
 * method just reads or writes a field.
 */
package com.melbebex.www.jcprintersdk.info;

public class PrinterInfo {
    private String softwareVersion = "-1";
    private String hardwareVersion = "-1";
    private int headWidth = -1;
    private int printingAccuracy = -1;
    private int printHeadAlignment = -1;
    private boolean supportRfid = false;
    /**
     * 是否支持获取打印机信息
     */
    private int supportGetPrinterInfo = -2;

    /**
     * 打印机是否支持RFID写操作
     */
    private boolean printerSupportWriteRfid = false;

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public PrinterInfo() {
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * Parses the stored text. The default "-1" gives -1.0, but text that is not a single number,
     * such as "1.2.3", makes Double.parseDouble throw NumberFormatException, and a null set
     * through setHardwareVersion throws NullPointerException.
     */
    public double getHardwareVersionNumber() {
        return Double.parseDouble(hardwareVersion);
    }

    public int getHeadWidth() {
        return headWidth;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public int getPrintingAccuracy() {
        return printingAccuracy;
    }

    public boolean isSupportRfid() {
        return supportRfid;
    }

    /**
     * Must list the same defaults as the field initializers. A field added to the class without a
     * line here would keep its old value across a reset.
     */
    public void reset() {
        softwareVersion = "-1";
        hardwareVersion = "-1";
        headWidth = -1;
        printingAccuracy = -1;
        printHeadAlignment = -1;
        supportRfid = false;
        supportGetPrinterInfo = -2;
        printerSupportWriteRfid = false;
    }

    @Override
    public String toString() {
        return "PrinterInfo{" +
                "printerSoftwareVersion='" + softwareVersion + '\'' +
                ", printerHardwareVersion='" + hardwareVersion + '\'' +
                ", printerHeadWidth=" + headWidth +
                ", printingAccuracy=" + printingAccuracy +
                ", printHeadAlignment=" + printHeadAlignment +
                ", isSupportRfid=" + supportRfid +
                ", isSupportGetPrinterInfo=" + supportGetPrinterInfo +
                ", isPrinterSupportrWriteRfid=" + printerSupportWriteRfid +
                '}';
    }

    public void setPrinterSupportWriteRfid(boolean printerSupportWriteRfid) {
        this.printerSupportWriteRfid = printerSupportWriteRfid;
    }

    public int getPrintHeadAlignment() {
        return printHeadAlignment;
    }

    public void setHeadWidth(int headWidth) {
        this.headWidth = headWidth;
    }

    public void setPrintingAccuracy(int printingAccuracy) {
        this.printingAccuracy = printingAccuracy;
    }

    public int getSupportGetPrinterInfo() {
        return supportGetPrinterInfo;
    }

    public void setPrintHeadAlignment(int printHeadAlignment) {
        this.printHeadAlignment = printHeadAlignment;
    }

    public void setSupportGetPrinterInfo(int supportGetPrinterInfo) {
        this.supportGetPrinterInfo = supportGetPrinterInfo;
    }

    public void setSupportRfid(boolean supportRfid) {
        this.supportRfid = supportRfid;
    }

    /**
     * Copies all eight fields. The last three are read straight from the source's private fields,
     * which Java allows within the same class. A null source throws NullPointerException at the
     * first getter, before anything is copied.
     */
    public void copyFrom(PrinterInfo source) {
        softwareVersion = source.getSoftwareVersion();
        hardwareVersion = source.getHardwareVersion();
        headWidth = source.getHeadWidth();
        printingAccuracy = source.getPrintingAccuracy();
        printHeadAlignment = source.getPrintHeadAlignment();
        supportRfid = source.supportRfid;
        supportGetPrinterInfo = source.supportGetPrinterInfo;
        printerSupportWriteRfid = source.printerSupportWriteRfid;
    }

}
