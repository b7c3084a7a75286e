/*
 * Holds package name, version name, build version and device manufacturer as private data-class
 * properties, each read only through its explicit getter; equality compares all four.
 */
package unnamed

data class AndroidApplicationInfo(private val packageName: String,
                                  private val versionName: String,
                                  private val appBuildVersion: String,
                                  private val deviceManufacturer: String) {
    fun getBuildVersion(): String {
        return appBuildVersion
    }

    fun getDeviceManufacturer(): String {
        return deviceManufacturer
    }

    fun getPackageName(): String {
        return packageName
    }

    fun getVersionName(): String {
        return versionName
    }
}
