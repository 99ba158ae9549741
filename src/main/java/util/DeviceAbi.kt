/*
 * True when the device lists any 64-bit ABI, whether or not this process itself runs as 64-bit.
 */
package util

import android.os.Build

object DeviceAbi {
    @JvmStatic
    fun is64Bit(): Boolean = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()
}
