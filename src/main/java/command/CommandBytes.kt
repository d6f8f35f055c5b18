package command

class CommandBytes {
    companion object {
        val commands = Commands()
    }

    /**
     * Every command except the gap command ends in CR LF.
     */
    class Commands {
        /** 获取密度设置 */
        fun densityQuery(): ByteArray? =
            "OUT \"DENSITY = \";GETSETTING$(\"CONFIG\",\"TSPL\",\"DENSITY\")\r\n".toByteArray()

        /** 传感器检查 */
        fun sensorTypeQuery() =
            "OUT \"SENSOR TYPE = \";GETSETTING$(\"CONFIG\",\"SENSOR\",\"SENSOR TYPE\")\r\n".toByteArray()

        /** OK */
        fun okCommand() =
            "OUT \"OK\"\r\n".toByteArray()

        /** 设置打印机密度
         * @param printerDensity 密度
         * */
        fun densityCommand(printerDensity: Int) =
            "DENSITY $printerDensity\r\n".toByteArray()

        /** 设置标签模式
         * @param sensorType 传感器类型
         * */
        fun gapCommand(sensorType: Int): ByteArray = if (sensorType == 1) {
            "GAP 6 mm,0 mm"
        } else {
            // 1 selects a 6 mm gap, 3 (continuous) a zero gap, and any other value black-line mode.
            if (sensorType == 3) {
                "GAP 0 mm,0 mm"
            } else {
                "BLINE 0 mm,0 mm"
            }
        }.toByteArray()
    }
}
