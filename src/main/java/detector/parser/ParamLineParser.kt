/*
 * Decodes one parameter line, an array of 16-bit words, into the fixed and custom halves of the
 * ParamBundle given at construction. parse first checks the header word and fills the fixed half,
 * which includes 12 analog register words handed to DetectorRegisterParser through a reused
 * buffer. Only when that succeeds does it fill the custom half. Both halves are updated in place,
 * so the bundle holds the latest valid line. The array must reach at least index 83, the highest
 * word read.
 */
package detector.parser

import android.util.Log

import app.thermal.params.CustomParamLine
import app.thermal.params.FixedParamLine
import app.thermal.params.ParamBundle

import com.valvatec.guidecore.utils.BitUtils
import com.valvatec.guidecore.utils.OtherUtils

class ParamLineParser(private val paramLine: ParamBundle) {
    private val bitUtils = BitUtils()
    private val registerParser = DetectorRegisterParser()
    private val buffer = ShortArray(12)

    fun parse(paramLineShortArr: ShortArray): Boolean {
        val b = parseFrame(paramLine.fixedLine, paramLineShortArr)
        // A bad header returns false before any field is written, and the custom half is left
        // untouched as well.
        if(b){
            parseExtra(paramLine.customLine, paramLineShortArr)
        }
        return b
    }

    private fun parseFrame(fixed: FixedParamLine, frame: ShortArray): Boolean {
        // The expected word 0xAA55 is 43605, which exceeds Short.MAX_VALUE, so it is cast to Short
        // and compared as the signed value -21931.
        val header = frame[0]
        if(!isValidHeader(header)){
            Log.e("ParamLineParser","frame header err.")
            return false
        }
        fixed.setVersion(frame[1].toInt())
        fixed.setWidth(frame[2].toInt())
        fixed.setHeight(frame[3].toInt())
        val nameBuilder = StringBuilder()
        // Each word holds two characters, low byte first. For example, word 4 gives its low 8 bits
        // as the first character and its high 8 bits as the second.
        for (i in 4..8) {
            val charL = (frame[i].toInt() and 0xFF).toChar()
            nameBuilder.append(charL)
            val charH = (frame[i].toInt() and 0xFF00).ushr(8).toChar()
            nameBuilder.append(charH)
        }
        // Ten characters are built from words 4 to 8, but only the first five are kept: both bytes
        // of words 4 and 5 and the low byte of word 6. Word 8 is also read below as a temperature.
        val name = nameBuilder.toString().substring(0, 5)
        fixed.setName(name)
        fixed.setDss(OtherUtils.getTemp(frame[8]))
        fixed.setTs(OtherUtils.getTemp(frame[9]))
        fixed.setTlen(OtherUtils.getTemp(frame[10]))
        fixed.setTfpa(OtherUtils.getFPATemp(frame[11]))
        fixed.setShutter(frame[12].toInt())
        fixed.setCLoop(frame[13].toInt())
        fixed.setSaveFlag(frame[14].toInt())
        fixed.setConf(frame[15].toInt())
        fixed.setConfSaved(frame[16].toInt())
        fixed.setIntTime(frame[17].toInt())
        fixed.setResL(frame[18].toInt())
        fixed.setResH(frame[19].toInt())
        fixed.setGfidL(frame[20].toInt())
        fixed.setGfidH(frame[21].toInt())
        fixed.setNucL(frame[22].toInt())
        fixed.setNucH(frame[23].toInt())
        //24-31保留
        //32-43配置寄存器A-L
        System.arraycopy(frame, 32, buffer, 0, buffer.size)
        // buffer always has 12 words, so this call never takes the wrong-length early return. It
        // gets back the register parser's shared AnalogConfig, which is overwritten on each call.
        val registerData = registerParser.parse(buffer)
        fixed.setAnalogConfig(registerData)
        return true
    }

    /**
     * 解析额外参数
     */
    private fun parseExtra(extra: CustomParamLine, frame: ShortArray){
        // The indexes used below are not in order: 48 to 55 hold packed fields, 64 to 67 hold FPA
        // thresholds and deltas, and 72 to 83 hold coefficient words, with Tref at 81 set last.
        extra.setNearB(frame[48].toInt())
        extra.setCustomParamInit(bitUtils.parseBit(frame[49], 0, 7))
        extra.setEmiss(bitUtils.parseBit(frame[50], 0, 7))
        extra.setHumidity(bitUtils.parseBit(frame[50], 8, 15))
        extra.setDistance(bitUtils.parseBit(frame[51], 0, 5))
        extra.setEnvTemp(bitUtils.parseBit(frame[51], 6, 15))
        extra.setBrightness(bitUtils.parseBit(frame[52], 0, 7))
        extra.setContrast(bitUtils.parseBit(frame[52], 8, 15))
        extra.setPaletteIndex(bitUtils.parseBit(frame[53], 0, 3))
        extra.setHz(bitUtils.parseBit(frame[53], 4, 8))
        extra.setAutoTimingShutter(bitUtils.parseBit(frame[54], 0, 0))
        extra.setCursorStatus(bitUtils.parseBit(frame[54], 1, 1))
        extra.setTimingShutterTime(bitUtils.parseBit(frame[55], 0, 15))
        // The value is accepted only from 101 to 199. For example, 150 is kept, while 100 or 250
        // falls back to 100.
        if(frame[66] > 100 && frame[66] < 200){
            extra.setShutterFpaTempDelta(frame[66].toInt())
        }else{
            extra.setShutterFpaTempDelta(100)
        }
        // The value is accepted only from 10 to 99. For example, 40 is kept, while 9 or 100 falls
        // back to 25.
        if(frame[67] > 9 && frame[67] < 100){
            extra.setShutterWithoutNucFpaTempDelta(frame[67].toInt())
        }else{
            extra.setShutterWithoutNucFpaTempDelta(25)
        }
        extra.setFpaTempThreshold1(frame[64].toInt())
        extra.setFpaTempThreshold2(frame[65].toInt())
        extra.setKs(frame[72].toInt())
        extra.setK0(frame[73].toInt())
        extra.setK1(frame[74].toInt())
        extra.setK2(frame[75].toInt())
        extra.setK3(frame[76].toInt())
        extra.setK4(frame[77].toInt())
        extra.setK5(frame[78].toInt())
        extra.setNearB2(frame[79].toInt())
        extra.setNearKf(frame[80].toInt())
        extra.setFarB(frame[82].toInt())
        extra.setFarKf(frame[83].toInt())
        extra.setTref(frame[81].toInt())
    }

    // A valid frame starts with the 0xAA55 header word.
    fun isValidHeader(s:Short):Boolean = s == 0xaa55.toShort()

    companion object {

    }

}
