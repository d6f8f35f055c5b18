/*
 * Holds a flat set of integer analog settings and renders them as one log line. Each setting is a
 * mutable Int that starts at 0. FixedParamLine owns one instance and appends this text to its own
 * output, so a field added here must also be added to toString to show up in logs. The no-op
 * methods accept Short or Int arguments and leave every field unchanged.
 */
package app.thermal.params

class AnalogConfig {
    /**
     * Callers assign fields directly, with no validation and no link between fields, so any Int,
     * negative ones included, is stored exactly as given.
     */
    var sramSel: Int = 0
    var gain: Int = 0
    var upCol: Int = 0
    var upRow: Int = 0
    var sizeA: Int = 0
    var twSel: Int = 0
    var pwctlAdc: Int = 0
    var pwctlCol: Int = 0
    var pwctl: Int = 0
    var vdacTrm: Int = 0
    var resSel: Int = 0
    var vGfid: Int = 0
    var idac: Int = 0
    var aoutSel: Int = 0
    var calEn: Int = 0
    var biasMode: Int = 0
    var adcEn: Int = 0
    var calN: Int = 0
    var idacVbias: Int = 0
    var dvSel: Int = 0
    var refSel: Int = 0
    var test: Int = 0
    var standby: Int = 0
    var adcReset: Int = 0
    var mcDelay: Int = 0
    var rvSel: Int = 0
    var dftSel: Int = 0
    var pComp: Int = 0

    // toString: один метод — все поля

    override fun toString(): String {
        // Produces space-separated name=value pairs in declaration order, with no leading space;
        // for example, with gain set to 3 the text starts "sramSel=0 gain=3 upCol=0".
        return buildString {
            append("sramSel=$sramSel")
            append(" gain=$gain")
            append(" upCol=$upCol")
            append(" upRow=$upRow")
            append(" sizeA=$sizeA")
            append(" sizeB=$sizeA")
            append(" twSel=$twSel")
            append(" pwctlAdc=$pwctlAdc")
            append(" pwctlCol=$pwctlCol")
            append(" pwctl=$pwctl")
            append(" vdacTrm=$vdacTrm")
            append(" resSel=$resSel")
            append(" vGfid=$vGfid")
            append(" idac=$idac")
            append(" aoutSel=$aoutSel")
            append(" calEn=$calEn")
            append(" biasMode=$biasMode")
            append(" adcEn=$adcEn")
            append(" calN=$calN")
            append(" idacVbias=$idacVbias")
            append(" dvSel=$dvSel")
            append(" refSel=$refSel")
            append(" test=$test")
            append(" standby=$standby")
            append(" adcReset=$adcReset")
            append(" mcDelay=$mcDelay")
            append(" rvSel=$rvSel")
            append(" dftSel=$dftSel")
            append(" pComp=$pComp")
        }
    }

    // ---- заглушки: значения не сохраняются ----

    fun ignoreShortA(v: Short) {}
    fun ignoreShortB(v: Short) {}
    fun ignoreShortC(v: Short) {}
    fun ignoreShortD(v: Short) {}
    fun ignoreShortE(v: Short) {}
    fun ignoreShortF(v: Short) {}
    fun ignoreShortG(v: Short) {}
    fun ignoreShortH(v: Short) {}
    fun ignoreShortI(v: Short) {}
    fun ignoreShortJ(v: Short) {}
    fun ignoreShortK(v: Short) {}
    fun ignoreShortL(v: Short) {}

    /**
     * These take Int where the stubs above take Short; calling any of them has no effect on the
     * object's state.
     */
    fun ignoreD(v: Int) {}
    fun ignoreE(v: Int) {}
    fun ignoreF(v: Int) {}
    fun ignoreG(v: Int) {}
    fun ignoreU(v: Int) {}
}
