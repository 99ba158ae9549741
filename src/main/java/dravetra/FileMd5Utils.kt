/*
 * Computes a file's MD5 digest by streaming the file in 1 KB chunks. It renders the 16 digest
 * bytes as 32 lowercase hex characters.
 */
package dravetra

import java.io.File
import dravetra.IoUtils as CloseUtils
import java.io.FileInputStream
import java.security.MessageDigest

class FileMd5Utils {

  companion object {

    /**
     * 将字节数组转换为小写十六进制字符串
     */
    private fun toHexString(data: ByteArray): String {
      val builder = StringBuilder()
      for (b in data) {
        // The mask after the unsigned shift keeps only the high nibble, even for negative bytes:
        // 0xA3 gives 'a' here and '3' on the second pass.
        var halfByte = (b.toInt() ushr 4) and 0xf
        var twoHalves = 0
        do {
          builder.append(if (halfByte in 0..9) '0' + halfByte else 'a' + (halfByte - 10))
          halfByte = b.toInt() and 0xf
        } while (twoHalves++ < 1)
      }
      return builder.toString()
    }

    /**
     * 获取文件的MD5
     */
    @JvmStatic
    fun getFileMd5(fileName: String?): String {
      if (fileName.isNullOrBlank()) return ""
      val file = File(fileName)
      // Directories and missing paths give an empty string. So does any exception while reading,
      // and the stream is still closed in finally.
      if (!(file.isFile && file.exists())) return ""
      val buffer = ByteArray(1024)
      var stream: FileInputStream? = null
      val digest = try {
        val md5 = MessageDigest.getInstance("MD5")
        val input = FileInputStream(file)
        stream = input
        while (true) {
          val read = input.read(buffer, 0, 1024)
          if (read == -1) break
          md5.update(buffer, 0, read)
        }
        md5
      } catch (e: Exception) {
        e.printStackTrace()
        return ""
      } finally {
        CloseUtils.closeQuietly(stream)
      }
      return toHexString(digest.digest())
    }
  }

}
