package unnamed

import kotlin.random.Random

open class SdkRandomSource : RandomBase() {
    private fun isSdkAtLeast(level: Int): Boolean {
        val sdk = BuildInfo.sdkInt
        // An unknown SDK level counts as new enough, so ModernRandom is used off Android or when
        // reading fails.
        return sdk == null || sdk >= level
    }

    override fun createRandom(): Random {
        return if (isSdkAtLeast(34)) ModernRandom() else super.createRandom()
    }

    object BuildInfo {
        @JvmField
        val sdkInt: Int? = readSdkIntOrNull()

        private fun readSdkIntOrNull(): Int? {
            return try {
                val buildVersion = Class.forName("android.os.Build\$VERSION")
                val sdk = buildVersion.getField("SDK_INT").get(null)
                sdk as? Int
            } catch (_: Throwable) {
                null
            }?.takeIf { it > 0 }
        }
    }
}
